/*
 * Adapts a Retrofit callback for the A/B test flag request into two optional lambdas, always
 * switching to the main thread before invoking them. A response with a body counts as success and
 * passes the flag and its name, while a transport error or a missing body counts as failure and
 * passes a message text.
 */
package com.cydelor.base.net

import android.util.Log
import com.cydelor.base.bean.AbTestResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AbTestFlagCallback(
    private val successCallback: ((String, String) -> Unit)?,
    private val failureCallback: ((String) -> Unit)?
) : Callback<AbTestResponse> {

    override fun onFailure(call: Call<AbTestResponse>, t: Throwable) {
        // A fresh main-thread scope is launched per call, so the log line below may run before the
        // failure lambda does; a null t.message reaches the lambda as the text "null".
        CoroutineScope(Dispatchers.Main).launch {
            failureCallback?.invoke("${t.message}")
        }
        Log.e("ServerRequestManager", "getAbTestFlag failure: ${t.message}")
    }

    override fun onResponse(call: Call<AbTestResponse>, response: Response<AbTestResponse>) {
        Log.e("ServerRequestManager", "onResponse: $response")

        // Retrofit gives a null body for non-2xx responses, so those fall into the run branch and
        // report response.message() as failure.
        response.body()?.let {
            CoroutineScope(Dispatchers.Main).launch {
                // Missing d or missing fields become empty strings, so success can deliver ("",
                // "") rather than null.
                successCallback?.invoke(it.d?.abTest ?: "", it.d?.abTestName ?: "")
            }
            Log.e("ServerRequestManager", "getAbTestFlag success: $it")
        } ?: run {
            CoroutineScope(Dispatchers.Main).launch {
                failureCallback?.invoke(response.message())
            }
            Log.e("ServerRequestManager", "getAbTestFlag failure, body is null")
        }
    }
}
