/*
 * Wraps four asynchronous calls to TencentService for a face-driven job: uploading a face image,
 * starting a job, polling its result and cancelling it. Each method passes the app's package name
 * and a fixed 1 ahead of its own arguments, queues the Retrofit call, and logs the outcome. It
 * then forwards the outcome to the one TencentFaceDrivenCallback held in shared state, so a caller
 * registers the callback first and then chains upload, request, result polling or cancel from the
 * responses it receives.
 */
package com.cydelor.ai.tencent

import android.content.Context
import android.util.Log
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
*
* 腾讯换脸
* */
class TencentFaceDrivenServer(private val mService: TencentService) {

    /**
     * The one listener for every request; replacing it or setting it to null also affects calls
     * already queued, whose outcomes are then only logged.
     */
    private var callback: TencentFaceDrivenCallback? = null

    /**
     * Only the last callback set is kept.
     */
    fun setCallback(callback: TencentFaceDrivenCallback?) {
        this.callback = callback
    }

    //获取任务结果
    fun requestFaceDrivenResult(context: Context, jobId: String) {
        // The Call object is not kept, so this request cannot be cancelled or retried from this
        // class.
        mService.requestFaceDrivenResult(context.packageName, 1, jobId)
            .enqueue(object : Callback<FaceDrivenResult> {
                override fun onFailure(call: Call<FaceDrivenResult>, t: Throwable) {
                    Log.d(TAG, "requestFaceDrivenResult onFailure : $t")
                    // Retrofit calls onFailure for network or conversion errors; an HTTP error
                    // status still arrives in onResponse.
                    callback?.onResultFailure(t)
                }

                override fun onResponse(
                    call: Call<FaceDrivenResult>,
                    response: Response<FaceDrivenResult>
                ) {
                    Log.d(TAG, "requestFaceDrivenResult onResponse : $response")
                    // The raw Response is forwarded unchecked, so the callback must test
                    // isSuccessful and a null body itself.
                    callback?.onFaceDrivenResult(response)
                }
            })
    }

    //取消任务
    fun cancelFaceDriven(context: Context, jobId: String, projectId: String, modelId: String) {
        // The service receives modelId ahead of projectId, the reverse of this method's own
        // parameter order.
        mService.cancelFaceDriven(
            context.packageName,
            1,
            jobId,
            modelId,
            projectId
        )
            .enqueue(object : Callback<CancelResponse> {
                override fun onFailure(call: Call<CancelResponse>, t: Throwable) {
                    Log.d(TAG, "cancelFaceDriven onFailure : $t")
                    callback?.onCancelFailure(t)
                }

                override fun onResponse(
                    call: Call<CancelResponse>,
                    response: Response<CancelResponse>
                ) {
                    Log.d(TAG, "cancelFaceDriven onResponse : $response")
                    // As with the other calls, a non-2xx reply lands here, not in onCancelFailure.
                    callback?.onCancelResponse(response)
                }
            })
    }

    /**
     * Starts a job; the result is a FaceDrivenResponse given to onFaceDrivenResponse, and polling
     * is left to the caller through requestFaceDrivenResult.
     */
    fun requestFaceDriven(
        context: Context,
        projectId: String,
        modelId: String,
        templateId: String,
        imgUrl: String,
        token: Int,
        runNow: Boolean
    ) {
        mService.requestFaceDriven(
            context.packageName,
            1,
            projectId,
            modelId,
            templateId,
            imgUrl,
            token,
            runNow
        )
            .enqueue(object : Callback<FaceDrivenResponse> {
                override fun onFailure(call: Call<FaceDrivenResponse>, t: Throwable) {
                    Log.d(TAG, "requestFaceDriven onFailure : $t")
                    callback?.onFaceDrivenFailure(t)
                }

                override fun onResponse(
                    call: Call<FaceDrivenResponse>,
                    response: Response<FaceDrivenResponse>
                ) {
                    Log.d(TAG, "requestFaceDriven onResponse : $response")
                    callback?.onFaceDrivenResponse(response)
                }
            })
    }


    /**
     * Uploads an already built multipart part along with the caller's MD5 string; this class
     * computes neither.
     */
    fun uploadFaceImage(
        context: Context,
        file: MultipartBody.Part, fileMd5: String
    ) {
        mService.uploadFaceImage(context.packageName, 1, file, fileMd5)
            .enqueue(object : Callback<UploadImageResponse> {
                override fun onFailure(call: Call<UploadImageResponse>, t: Throwable) {
                    Log.d(TAG, "uploadFaceImage onFailure : $t")
                    callback?.onUploadFailure(t)
                }

                override fun onResponse(
                    call: Call<UploadImageResponse>,
                    response: Response<UploadImageResponse>
                ) {
                    Log.d(TAG, "uploadFaceImage onResponse : $response")
                    // The upload response reaches the callback unchecked, including HTTP errors.
                    callback?.onUploadImageResponse(response)
                }
            })
    }

    companion object {
        private const val TAG = "TencentFaceDrivenServer"
    }
}
