/*
 * Saves the server configuration response body as a UTF-8 string; failures and empty bodies write
 * nothing.
 */
package com.cydelor.base.net

import com.cydelor.base.AppSpUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ServerConfigCallback : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.let {
            // bytes() reads the whole body into memory before decoding.
            AppSpUtils.saveServerConfig(it.bytes().toString(Charsets.UTF_8))
        }
    }
}
