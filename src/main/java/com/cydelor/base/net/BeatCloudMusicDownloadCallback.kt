/*
 * Handles the result of a Retrofit call that returns a raw ResponseBody. A present body is passed
 * to ServerRequestManager.saveDownloadResponse on the IO dispatcher. A failed call or an empty
 * body goes to the optional DownloadCallback on the Main dispatcher.
 */
package com.cydelor.base.net

import android.util.Log
import com.cydelor.base.bean.DownLoadType
import com.cydelor.base.interfaces.DownloadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal
class BeatCloudMusicDownloadCallback(

    private val manager: ServerRequestManager,

    private val name: String,

    private val length: Long,

    private val downloadCallback: DownloadCallback?,

    private val type: DownLoadType?
) : Callback<ResponseBody> {

    /**
     * On a transport failure the listener gets the call's string form, posted to Main so it may
     * touch UI. The error is logged whether or not a listener exists.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (downloadCallback != null) {
            CoroutineScope(Dispatchers.Main).launch {
                downloadCallback.onFailure(call.toString())
            }
        }

        Log.e("ServerRequestManager", "down load failure.")
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.body() != null) {
            //保存成文件
            CoroutineScope(Dispatchers.IO).launch {
                // Saving runs off the main thread, and type must be non-null here because it is
                // forced with !!.
                manager.saveDownloadResponse(
                    response,
                    name,
                    length,
                    downloadCallback,
                    type!!
                )
            }
        } else {
            // A response with no body counts as a failure, the same as onFailure, but nothing is
            // logged.
            if (downloadCallback != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    downloadCallback.onFailure(call.toString())
                }
            }
        }
    }

}
