/*
 * Turns a Retrofit callback into one success path and one failure path, where each failure carries
 * a code and a message. Subclasses implement onSuccess and onFail.
 */
package com.lanrovo.trafficsource.net

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class NetWorkResultCallback<T> : Callback<NetWorkResult<T>> {
    abstract fun onFail(errorCode: Int, errorMessage: String?, throwable: Throwable?)
    /**
     * Transport errors such as timeouts report code -1 and include the throwable.
     */
    override fun onFailure(call: Call<NetWorkResult<T>>, t: Throwable) {
        onFail(-1, t.message, t)
    }

    override fun onResponse(call: Call<NetWorkResult<T>>, response: Response<NetWorkResult<T>>) {
        // For an HTTP error, the error body is parsed as the envelope. For example, HTTP 500 with
        // {"c":1001,"m":"busy"} calls onFail(1001, "busy", null). A body that throws while being
        // read or parsed reports -1, and a missing body reports the HTTP status.
        if (!response.isSuccessful) {
            response.errorBody()?.apply {
                try {
                    val buffer = byteStream().readBytes()
                    val json = String(buffer)
                    val result = Gson().fromJson(json, NetWorkResult::class.java)
                    if (null != result) {
                        val code = result.code
                        onFail(code, result.msg, null)
                        return
                    }
                    onFail(response.code(), response.message(), null)
                } catch (exception: Exception) {
                    onFail(-1, exception.message, null)
                }
            } ?: onFail(response.code(), response.message(), null)
            return
        }
        val result = response.body()
        // A successful HTTP status can still fail. An empty body reports the HTTP status, and any
        // envelope code other than 200 reports that code and its msg.
        if (null == result) {
            onFail(response.code(), response.message(), null)
            return
        }
        if (result.code != 200) {
            onFail(result.code, result.msg, null)
            return
        }
        onSuccess(result.data)
    }
    abstract fun onSuccess(response: T)
}
