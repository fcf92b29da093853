/*
 * Retrofit callback for a password-recovery request that turns the outcome into calls to optional
 * success and error lambdas.
 */
package com.cydelor.base.net

import android.util.Log
import com.cydelor.base.bean.FindPasswordResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindPasswordCallback constructor(private val successCallback: (() -> Unit)?, private val errorCallback: ((String) -> Unit)?) :
    Callback<FindPasswordResponse> {

    override fun onFailure(call: Call<FindPasswordResponse>, t: Throwable) {
        // Only failures that carry a message reach errorCallback; when the message is null,
        // nothing is reported.
        t.message?.let {
            errorCallback?.let { c ->
                c(it)
            }
        }
    }

    override fun onResponse(
        call: Call<FindPasswordResponse>,
        response: Response<FindPasswordResponse>
    ) {
        Log.i("jdoe", response.body().toString())
        response.let { rp ->
            if(rp.isSuccessful){
                // Success needs HTTP 200 and a body. Any other response, such as 201 or an error
                // code, calls neither lambda.
                if(rp.code()==200 && rp.body()!=null){
                    successCallback?.let { c->
                        c()
                    }
                }
            }
        }
    }

}
