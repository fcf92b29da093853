/*
 * Runs FaceDrivenApi calls (create, cancel, query, upload, raise priority) on coroutines in one
 * MainScope and reports each outcome to a single optional FaceDrivenCallback. Each public method
 * launches its own coroutine, wraps the API call in runCatching, logs the result and forwards it
 * to the matching success or failure method. The callback field is the only shared state, so
 * setCallback should come before any request whose result matters. Calls are independent of each
 * other, and a caller chains them: it passes the jobId from one response into the cancel or result
 * query.
 */
package com.cydelor.ai.facedriven

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * 视频换脸
 */
class FaceDrivenServer(private val service: FaceDrivenApi) {
    /**
     * Read only when a call finishes, so whichever callback is set at that moment gets the result;
     * while it is null, results are only logged.
     */
    private var callback: FaceDrivenCallback? = null
    /**
     * MainScope runs launched coroutines on the main dispatcher, so every callback method is
     * invoked on the main thread.
     */
    private val scope: CoroutineScope = MainScope()

    fun cancelFaceDriven(context: Context, jobId: String, projectId: String, modelId: String) {
        scope.launch {
            // runCatching turns any exception from the call into onFailure, so errors reach the
            // callback instead of escaping the coroutine.
            val result = runCatching {
                service.cancelJob(JobQuery(jobId))
            }
            result.onSuccess {
                Log.d(TAG, "cancelFaceDriven onResponse : $it")
                callback?.cancelFaceDrivenSuccess(it)
            }.onFailure {
                Log.d(TAG, "cancelFaceDriven onFailure : $it")
                callback?.cancelFaceDrivenFailure(it)
            }
        }
    }

    fun requestFaceDriven(
        context: Context,
        projectId: String,
        modelId: String,
        templateId: String,
        imgUrl: String,
        type: Int,
    ) {
        scope.launch {
            runCatching {
                val faceDrivenRequest = FaceDrivenRequest(templateId, type = type)
                // Appends imgUrl to the request's parameter list, paired with 0, before the job is
                // created.
                faceDrivenRequest.params().add(RequestParam(0, imgUrl))
                service.createJob(faceDrivenRequest)
            }.onSuccess {
                Log.d(TAG, "requestFaceDriven onResponse : $it")
                callback?.requestFaceDrivenSuccess(it)
            }.onFailure {
                Log.d(TAG, "requestFaceDriven onFailure : $it")
                callback?.requestFaceDrivenFailure(it)
            }
        }
    }

    fun requestFaceDrivenResult(context: Context, jobId: String) {
        scope.launch {
            runCatching {
                service.queryJobResult(JobQuery(jobId))
            }.onSuccess {
                Log.d(TAG, "requestFaceDrivenResult onResponse : $it")
                callback?.getFaceDrivenResultSuccess(it)
            }.onFailure {
                Log.d(TAG, "requestFaceDrivenResult onFailure : $it")
                callback?.getFaceDrivenResultFailure(it)
            }
        }
    }

    fun setCallback(callback: FaceDrivenCallback?) {
        this.callback = callback
    }

    fun uploadFaceImage(file: MultipartBody.Part) {
        scope.launch {
            runCatching {
                // The single part is wrapped in a list, and true is passed as uploadImage's first
                // argument.
                service.uploadImage(true, listOf(file))
            }.onSuccess {
                Log.d(TAG, "uploadFaceImage onResponse : $it")
                callback?.uploadFaceImageSuccess(it)
            }.onFailure {
                Log.d(TAG, "uploadFaceImage onFailure : $it")
                callback?.uploadFaceImageFailure(it)
            }
        }
    }

    /**
     * 提升设置当前任务为最高优先级(慎用)
     */
    fun raisePriority(query: JobQuery) {
        scope.launch {
            runCatching {
                service.raisePriority(query)
            }.onSuccess {
                Log.d(TAG, "redoVideoFaceDriven onResponse : $it")
                // A normal return is not enough here: the response counts as success only when
                // isSuccessful is true and hasError is false, otherwise a generic Throwable is
                // reported.
                if (it.isSuccessful() && !it.hasError()) {
                    // Results go to the requestFaceDriven callbacks, so a listener cannot tell
                    // them apart from job creation.
                    callback?.requestFaceDrivenSuccess(it)
                } else {
                    Log.d(TAG, "redoVideoFaceDriven onFailure : $it")
                    callback?.requestFaceDrivenFailure(Throwable("redo error"))
                }
            }.onFailure {
                Log.d(TAG, "redoVideoFaceDriven onFailure : $it")
                callback?.requestFaceDrivenFailure(it)
            }
        }
    }

    companion object {
        private const val TAG = "FaceDrivenServer"
    }

}
