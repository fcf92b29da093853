/*
 * Runs face-fusion requests against the injected FaceFusionApi without blocking the caller. Each
 * public method launches a coroutine in MainScope, awaits the suspending call, logs the outcome
 * and forwards it to the registered callback. The Context is used only for its package name, which
 * is sent with the fixed client type. A call that throws reaches the matching failed method. Any
 * Response, including one with an HTTP error status, reaches the success method.
 */
package com.cydelor.ai.facefusion

import android.content.Context
import android.util.Log
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class FaceFusionServer(private val mService: FaceFusionApi) {

    companion object {
        private const val TAG = "FaceFusionServer"
        private const val CLIENT_TYPE = 1
    }

    /**
     * MainScope runs on the main dispatcher, so callbacks fire on the UI thread, and its
     * supervisor job keeps one failed launch from cancelling the others.
     */
    private val scope = MainScope()

    /**
     * The callback is read when each request finishes, not when it starts, so replacing or
     * clearing it before completion redirects or drops that result.
     */
    private var callback: FaceFusionCallback? = null

    fun setCallback(callback: FaceFusionCallback?) {
        this.callback = callback
    }

    /**
     * 该接口用于通过图片地址向服务器请求换脸
     */
    fun requestFaceFusion(
        context: Context,
        projectId: String,
        modelId: String,
        templateImagePath: String?,
        imageUrls: List<String>,
        selectedFaceIndex: Int
    ) {
        scope.launch {
            // runCatching routes any throwable from the call, including coroutine cancellation,
            // into the onFailure branch.
            kotlin.runCatching {
                mService.startFaceFusion(
                    context.packageName,
                    CLIENT_TYPE,
                    projectId,
                    modelId,
                    templateImagePath,
                    imageUrls,
                    selectedFaceIndex
                )
            }.onSuccess {
                Log.d(TAG, "requestFaceFusion onResponse : $it")
                callback?.onFusionSuccess(it)
            }.onFailure {
                Log.d(TAG, "requestFaceFusion onFailure : $it")
                callback?.onFusionFailed(it)
            }
        }
    }

    /**
     * 该接口用于通过 JobId 向服务器请求换脸视频结果
     */
    fun requestFaceFusionResult(context: Context, jobId: String) {
        scope.launch {
            kotlin.runCatching {
                mService.queryFaceFusion(context.packageName, CLIENT_TYPE, jobId)
            }.onSuccess {
                Log.d(TAG, "requestFaceFusionResult onResponse : $it")
                callback?.onQuerySuccess(it)
            }.onFailure {
                Log.d(TAG, "requestFaceFusionResult onFailure : $it")
                callback?.onQueryFailed(it)
            }
        }
    }

    /**
     * 该接口用于优先处理某个 Job
     */
    private fun raisePriority(context: Context, jobId: String) {
        scope.launch {
            kotlin.runCatching {
                mService.redoFaceFusion(context.packageName, CLIENT_TYPE, jobId)
            }.onSuccess {
                Log.d(TAG, "redoVideoFaceFusion onResponse : $it")
                // Redo results go through the fusion callbacks, so a listener cannot tell them
                // apart from a start request.
                callback?.onFusionSuccess(it)
            }.onFailure {
                Log.d(TAG, "redoVideoFaceFusion onFailure : $it")
                callback?.onFusionFailed(it)
            }
        }
    }

    /**
     * 该接口用于上传人脸图片原图到服务器
     */
    fun uploadFaceImage(context: Context, files: List<MultipartBody.Part>) {
        scope.launch {
            kotlin.runCatching {
                mService.uploadImages(context.packageName, CLIENT_TYPE, files)
            }.onSuccess {
                Log.d(TAG, "uploadFaceImages onResponse : $it")
                callback?.onUploadSuccess(it)
            }.onFailure {
                Log.d(TAG, "uploadFaceImages onFailure : $it")
                callback?.onUploadFailed(it)
            }

        }
    }

    /**
     * 该接口用于取消换脸
     */
    fun cancelFaceFusion(context: Context, jobId: String, projectId: String, modelId: String) {
        scope.launch {
            kotlin.runCatching {
                // The service takes modelId before projectId, the reverse of this method's
                // parameter order.
                mService.cancelFaceFusion(context.packageName, CLIENT_TYPE, jobId, modelId, projectId)
            }.onSuccess {
                Log.d(TAG, "cancelFaceFusion onResponse : $it")
                callback?.onCancelSuccess(it)
            }.onFailure {
                Log.d(TAG, "cancelFaceFusion onFailure : $it")
                callback?.onCancelFailed(it)
            }
        }
    }
}
