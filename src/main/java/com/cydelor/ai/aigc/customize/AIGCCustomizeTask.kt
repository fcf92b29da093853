/*
 * Runs one remote customize job: it stores uploaded image URLs, submits the job through mService,
 * waits on handler messages 100 and 101, and then either finishes or downloads each output file.
 * Server responses arrive through the AigcCallback methods and move status from 3 (images ready)
 * to 4 (job accepted), 5 (downloading), 6 (all downloaded) and 8 (released). Every failure goes
 * through handleTaskError, which retries code -6 up to twice by re-posting message 101 and
 * otherwise reports and releases. release is the single teardown point and runs only once, because
 * status 8 guards it.
 */
package com.cydelor.ai.aigc.customize

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.aigc.AIGCResponse
import com.cydelor.ai.aigc.AIGCResult
import com.cydelor.ai.aigc.AIGCServer
import com.cydelor.ai.aigc.AigcCallback
import com.cydelor.ai.aigc.CacheData
import com.cydelor.ai.aigc.CancelResponse
import com.cydelor.ai.aigc.UploadImageResponse
import com.cydelor.ai.aigc.UrlData
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import retrofit2.Response
import java.io.File
import java.net.SocketTimeoutException

/**
 * Gets the AigcCallback responses for the upload, enqueue, result and cancel calls, and passes
 * outcomes to the base-class callback and progressListener.
 */
class AIGCCustomizeTask(internal val context: Context) : AIGCTaskBase(), AigcCallback {

    /**
     * Message 100 is queued once, when a job is first accepted, and message 101 is queued for each
     * wait or retry; release removes both.
     */
    private val handler = CustomizeHandler()
    /**
     * Must be assigned before release runs, because release calls setListener on it and a lateinit
     * read before assignment throws.
     */
    internal lateinit var mService: AIGCServer
    /**
     * Joined with File.separator and the save name to build each download target path.
     */
    private var outputDir: String? = null    //输出路径

    /**
     * Read when a result reports "success": true downloads every output URL, false finishes the
     * task at once at 100%.
     */
    private var needDownload: Boolean = false //是否需要下载
    /**
     * Dereferenced with !! in downloadVideo, so it must be set before a successful result arrives
     * while needDownload is true.
     */
    private var downloader: Downloader? = null
    /**
     * Last reported percentage per output URL; a repeated URL shares one entry, so it counts once
     * in the average.
     */
    val urlProgress = HashMap<String, Int>() //下载进度
    /**
     * Progress captured at the moment the job succeeds; download progress is scaled into the share
     * above it.
     */
    private var savedProgress: Float = 0f
    /**
     * 0 means no wait time is known yet, which makes requestAIGCSuccess treat a response as the
     * first accepted job; later result responses with waitTime > 0 overwrite it.
     */
    private var waitMillis: Long = 0
    /**
     * Divides the first delay of message 100; it must not be 0, or the Long division throws
     * ArithmeticException.
     */
    private var pollDivisor: Int = 1
    /**
     * Counts -6 retries; it is reset to 0 by any code-200 result that carries data.
     */
    private var retryCount = 0

    /**
     * Downloads finished so far; when it equals batchSize the task completes, and release resets
     * it.
     */
    var finishedCount: Int = 0
    /**
     * first is the local key used as the cache key, second is the uploaded URL, which stays empty
     * until an upload response fills it.
     */
    internal val imagePairs: MutableList<Pair<String, String>> = ArrayList()
    /**
     * Their absolute paths are passed to onResultsReady after upload; release clears the list.
     */
    internal val files: MutableList<File> = ArrayList()

    /**
     * Called with the new status on each transition, including 8 from release, since release does
     * not clear it.
     */
    var progressListener: ((Int, AIGCCustomizeTask) -> Unit)? = null
        private set

    companion object {
        private const val TAG = "AIGCCustomizeTask"
    }

    override val taskType: Int get() {
        return 4
    }

    /**
     * index only changes the file name for outputs that are not detect results.
     */
    private fun downloadVideo(index: Int, info: UrlData) {
        Log.d(TAG, "AIGCCustomizeTask::download video url=${info.url}")
        urlProgress[info.url] = 0
        // Non-detect outputs are named time plus index, so a batch started at time t gets t.png,
        // t+1.png and so on; detect outputs keep the last URL path segment.
        val saveName = if (!info.detect) {
            System.currentTimeMillis().plus(index).toString() + ".png"
        } else {
            // A URL with no "/" gives -1 + 1 = 0, so the whole URL becomes the file name.
            val index = info.url.lastIndexOf("/") + 1
            info.url.substring(index)
        }
        val path = "$outputDir${File.separator}$saveName"
        // Set and reported once for each started download, so a batch of three shows status 5
        // three times.
        status = 5
        progressListener?.invoke(status, this)
        downloader!!.download(info.url, path, object : DownloadListener {
            override fun onStart() {
                callback?.onWarning(info.url)
            }

            override fun onFinish(localPath: String?) {
                // A null path goes to this listener's onError, which reports -9 and releases the
                // task.
                localPath ?: return onError(-9, "save failed!")
                // Each finished file reports 100 here, independent of the urlProgress average.
                progress = 100f
                callback?.onProgress(progress)
                info.savePath = localPath
                callback?.onUrlData(info)      // 单个输出下载成功
                finishedCount++
                Log.d(TAG, "AIGCCustomizeTask::download save path=${localPath}")
                // Elvis binds tighter than ==, so this compares with batchSize or -1; a null
                // customizeParam gives -1, which finishedCount never equals after an increment.
                // With batchSize 2, the second finish completes the task.
                if (finishedCount == customizeParam?.batchSize ?: -1) {   // 全部输出下载成功
                    status = 6
                    progressListener?.invoke(status, this@AIGCCustomizeTask)
                    // The last file to finish becomes thumbnailUrl.
                    thumbnailUrl = localPath
                    callback?.onFinish()
                    // release clears callback, so onFinish has to come before it.
                    release()
                }
            }

            override fun onError(code: Int, error: String?) {
                val msg = error ?: "Unknown"
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->downloadVideo, download video failure, msg=$msg")
                // The listener's code is ignored: any download error is reported as -9, which
                // stops polling and releases the whole task.
                handleTaskError(-9, msg)
            }


            override fun onProgress(each: Int) {
                urlProgress[info.url] = each
                val sum = urlProgress.map { it.value }.sum()
                val avgProgress = (sum) / urlProgress.size
                // The downloads fill only the share left after polling. For example, savedProgress=40
                // with two urls at 50 and 100 gives an average of 75, so progress = 40 + 75*60/100
                // = 85. avgProgress uses integer division.
                progress = savedProgress + (avgProgress) * (100 - savedProgress) / 100
                callback?.onProgress(progress)
            }
        }, true)
    }

    private fun isSingleMode(param: CustomizeParam): Boolean {
        return param.action == 1
    }

    /** An image action (action other than 0) needs the user's images uploaded first. */
    internal fun isParamValid(param: CustomizeParam): Boolean = param.action != 0

    /**
     * Changes status without calling progressListener, unlike the other transitions.
     */
    internal fun setState(state: Int) {
        status = state
    }

    /**
     * Maps an error code to retry or stop. The callback must be told before release, because
     * release sets callback to null.
     */
    internal fun handleTaskError(code: Int, msg: String) {
        when (code) {
            -6 -> {
                // Retry trace: at retryCount 0 and 1, message 101 is re-posted after 1000 ms; the
                // third -6 in a row reports and releases.
                if (retryCount < 2) {
                    // Removing the message first keeps at most one 101 pending.
                    handler.removeMessages(101)
                    handler.sendEmptyMessageDelayed(101, 1000)
                    retryCount++
                } else {
                    handler.removeMessages(100)
                    handler.removeMessages(101)
                    callback?.onStatusChanged(code, msg)
                    release()
                }
            }

            else -> {
                handler.removeMessages(100)
                handler.removeMessages(101)
                callback?.onStatusChanged(code, msg)
                release()
            }
        }
    }

    /**
     * Stores the wait and also reports it to the callback, in milliseconds.
     */
    private fun setWaitTime(time: Long) {
        waitMillis = time
        callback?.onTimeUpdate(time)
    }


    /**
     * Each returned URL fills the first pair whose second is still empty, in list order. URLs
     * beyond the empty slots are dropped, and slots left empty still pass "" to setImageUrls. The
     * job is submitted only when customizeParam is non-null.
     */
    override fun uploadFaceImageSuccess(response: Response<UploadImageResponse>?) {
        if (response?.body() != null) {
            val body = response.body()!!
            if (body.code == 200 && body.data.isNotEmpty()) {
                for (url in body.data) {
                    for (index in imagePairs.indices) {
                        if (TextUtils.isEmpty(imagePairs[index].second)) {
                            imagePairs[index] =
                                Pair(imagePairs[index].first, url)
                            // Caches each uploaded URL under its local key, together with the
                            // current time.
                            val cache = CacheData(
                                url,
                                imagePairs[index].first,
                                System.currentTimeMillis()
                            )
                            CacheHelper.saveCache(
                                context,
                                imagePairs[index].first,
                                cache
                            )
                            // Stops after one slot, so each URL fills exactly one pair.
                            break
                        }
                    }
                }
                status = 3
                progressListener?.invoke(status, this)
                this.callback?.onResultsReady(resultUrls, files.map { it.absolutePath }, imagePairs.map { it.second })
                customizeParam?.setImageUrls(imagePairs.map { it.second })
                customizeParam?.also {
                    // outputPath!! throws if the output path is still null at this point.
                    mService.requestAIGCCustomize(context, userId, outputPath!!, it)
                }
            } else {
                val cause = if (body.data == null) {
                    "code=${body.code}, body.d(url)=null, msg=${body.message}"
                } else {
                    "code=${body.code}, msg=${body.message}"
                }
                this.callback?.onEvent("AIface_loadingPage_upload_failed", cause)
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->uploadFaceImageSuccess, cause= $cause")
                // -2 is not -6, so an upload failure is reported and releases the task without
                // retry.
                handleTaskError(-2, cause)
            }
        } else {
            val cause = when {
                response == null -> "response=null"
                response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                else -> "code=${response.code()}, msg=${response.message()}"
            }
            this.callback?.onEvent("AIface_loadingPage_upload_failed", cause)
            Log.e(TAG, "AIGCCustomizeTask::Error! fun->uploadFaceImageSuccess, case=$cause")
            handleTaskError(-2, cause)
        }
    }

    /**
     * Timeouts map to -4 and other upload errors to -2; neither is retried.
     */
    override fun uploadFaceImageFailure(throwable: Throwable?) {
        Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCFailure, throwable = $throwable")
        if (throwable is SocketTimeoutException) {
            this.callback?.onEvent("AIface_loadingPage_upload_failed", "timeout")
            handleTaskError(-4, "timeout")
        } else {
            val msg = throwable?.message ?: "Unknown"
            this.callback?.onEvent("AIface_loadingPage_upload_failed", msg)
            handleTaskError(-2, msg)
        }
    }

    /**
     * Once a job is accepted (status 4) or the task has gone further, later enqueue responses are
     * ignored.
     */
    override fun requestAIGCSuccess(response: Response<AIGCResponse>?) {
        if (status >= 4) {
            return
        }
        val curMs = System.currentTimeMillis()
        when {
            response?.body() == null -> {
                //请求任务任务接口失败
                val cause = when {
                    response == null -> "response=null"
                    response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                    else -> "code=${response.code()}, msg=${response.message()}"
                }
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCSuccess, case=$cause")
                handleTaskError(-3, cause)
            }
            response.body()!!.code == 200 -> {
                val aigcResponse = response.body()!!
                if (aigcResponse.data != null && aigcResponse.data!!.jobId != null) {
                    // The job id is kept in resourceUrl.
                    resourceUrl = aigcResponse.data!!.jobId
                    resourceUrl?.also {
                        status = 4
                        progressListener?.invoke(status, this)
                        callback?.onTaskUpdated(this)
                        val waitTime = aigcResponse.data!!.waitTime
                        // First acceptance: a waitTime of 6 gives 6000 ms, and 0 or less gives
                        // 10000 ms. Message 100 is then due after 10000 / pollDivisor(1) / 5 =
                        // 2000 ms, and message 101 after 1000 ms.
                        if (waitMillis == 0L) {
                            if (waitTime > 0) {
                                setWaitTime((waitTime * 1000).toLong())
                            } else {
                                setWaitTime(10000L)
                            }
                            handler.sendEmptyMessageDelayed(100, waitMillis / pollDivisor / 5)
                            handler.sendEmptyMessageDelayed(101, 1000)
                        } else {
                            // Here waitTime is used directly as milliseconds with a 1000 ms floor,
                            // so 6 gives 1000 ms.
                            handler.sendEmptyMessageDelayed(101, waitTime.toLong().coerceAtLeast(1000L))
                        }
                    }
                } else {
                    //任务ID为空
                    val cause = when {
                        aigcResponse.data == null -> "code=${aigcResponse.code}, d=null, msg=${aigcResponse.message}"
                        aigcResponse.data!!.jobId == null -> "code=${aigcResponse.code}, jobId=null, msg=${aigcResponse.message}"
                        else -> "code=${aigcResponse.code}, jobId=${aigcResponse.data!!.jobId}, msg=${aigcResponse.message}"
                    }
                    Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCSuccess, cause=$cause")
                    handleTaskError(-3, cause)
                }
            }
            response.body()!!.code == TencentErrorCode.NO_FACE_DETECTED.code -> {
                //没有检测到人脸 TencentErrorCode.NO_FACE_DETECTED
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCSuccess, body.c=1011, msg=${response.body()!!.message}")
                // Clears every pending message and runnable before reporting -5.
                handler.removeCallbacksAndMessages(null)
                callback?.onEvent("AIface_loadingPage_no_face_server")
                handleTaskError(-5, "body.c=1011, msg=${response.body()!!.message}")
            }
            // The enqueue-limit code is reported as -7 and releases the task.
            response.body()!!.code == TencentErrorCode.ENQUEUE_LIMIT.code -> {
                //请求到达上线
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCSuccess, body.c=1002, msg=${response.body()!!.message}")
                callback?.onEvent("AIface_loadingPage_upload_noline")
                handleTaskError(-7, "body.c=1002, msg=${response.body()!!.message}")
            }
            else -> {
                //其他错误情况处理
                val body = response.body()!!
                val cause = when {
                    body.data == null -> "code=${body.code}, d=null, msg=${body.message}"
                    body.data!!.jobId == null -> "code=${body.code}, jobId=null, msg=${body.message}"
                    else -> "code=${body.code}, jobId=${body.data!!.jobId}, msg=${body.message}"
                }
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCSuccess, cause=$cause")
                handleTaskError(-3, cause)
            }
        }
    }

    /**
     * A timeout maps to -4 and any other enqueue error to -3; both report and release.
     */
    override fun requestAIGCFailure(throwable: Throwable?) {
        Log.e(TAG, "AIGCCustomizeTask::Error! fun->requestAIGCFailure, throwable = $throwable")
        if (throwable is SocketTimeoutException) {
            callback?.onEvent("AIface_loadingPage_enqueue_failed", "timeout")
            handleTaskError(-4, "timeout")
        } else {
            val msg = throwable?.message ?: "Unknown"
            callback?.onEvent("AIface_loadingPage_enqueue_failed", msg)
            handleTaskError(-3, msg)
        }
    }

    /**
     * Handles a result response. Code 200 with data branches on jobStatus, TIMEOUT_RETRY and a
     * null body go to the -6 retry path, the four face-related codes are passed through unchanged,
     * and any other code becomes -8.
     */
    override fun getAIGCResultSuccess(response: Response<AIGCResult>?) {
        if (response?.body() != null) {
            val result = response.body()!!
            if (result.code == 200 && result.data != null) {
                retryCount = 0
                if (result.data!!.waitTime > 0) {
                    setWaitTime((result.data!!.waitTime * 1000).toLong())
                }
                val msg = "c=200, status=${result.data?.jobStatus}, msg=${result.message}"
                when {
                    "success" == result.data?.jobStatus -> {
                        handler.removeMessages(100)
                        // Freezes the current progress so the downloads fill only the remaining
                        // share.
                        savedProgress = progress
                        val output = result.data!!
                        Log.d(TAG, "AIGCCustomizeTask::getAIGCResultSuccess output = $output")
                        callback?.onUrlDataReceived(output.urlListObjects)
                        if (needDownload) {
                            // One download starts per output object, and each registers its URL in
                            // urlProgress.
                            for (index in output.urlListObjects.indices) {
                                val obj = output.urlListObjects[index]
                                downloadVideo(index, obj)
                            }
                        } else {
                            progress = 100f
                            callback?.onProgress(progress)
                            callback?.onFinish()
                            release()
                            return
                        }
                    }
                    "fail" == result.data?.jobStatus -> {
                        Log.e(TAG, "AIGCCustomizeTask::Error! fun->getAIGCResultSuccess, cause=$msg")
                        handler.removeCallbacksAndMessages(null)
                        handleTaskError(-5, msg)
                    }
                    "其他错误" == result.data?.jobStatus -> {
                        Log.e(TAG, "AIGCCustomizeTask::Error! fun->getAIGCResultSuccess, cause=$msg")
                        handler.removeCallbacksAndMessages(null)
                        handleTaskError(-8, msg)
                    }
                    else -> {
                        //等待,稍后重试
                        Log.d(TAG, "AIGCCustomizeTask::getAIGCResultSuccess, result = $msg")
                        handler.removeMessages(101)
                        handler.sendEmptyMessageDelayed(101, waitMillis.coerceAtLeast(1000L))
                    }
                }
            }  else if (result.code == TencentErrorCode.TIMEOUT_RETRY.code) {
                //请求超时, 需要重试
                val cause = when {
                    result.data == null -> "code=${result.code}, d=null, msg=${result.message}"
                    else -> "code=${result.code}, msg=${result.message}"
                }
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->getAIGCResultSuccess, cause=$cause")
                handleTaskError(-6, cause)
            } else if (result.code != TencentErrorCode.NO_FACE_DETECTED.code
                && result.code != TencentErrorCode.FACE_AREA_INVALID.code
                && result.code != TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code
                && result.code != TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code
            ) {
                val cause = when {
                    result.data == null -> "code=${result.code}, d=null, msg=${result.message}"
                    else -> "code=${result.code}, msg=${result.message}"
                }
                Log.e(TAG, "AIGCCustomizeTask::Error! fun->getAIGCResultSuccess, cause=$cause")
                handleTaskError(-8, cause)
            } else {
                // The face error code itself is passed on; it is not -6, so the task reports
                // "picture need reselect" and releases.
                handleTaskError(result.code, "picture need reselect")
            }
        } else {
            val cause = when {
                response == null -> "response=null"
                response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                else -> "code=${response.code()}, msg=${response.message()}"
            }
            Log.e(TAG, "AIGCCustomizeTask::Error! fun->getAIGCResultSuccess, cause=$cause")
            // A missing body counts as -6 and is retried up to twice.
            handleTaskError(-6, cause)
        }
    }

    override fun getAIGCResultFailure(throwable: Throwable?) {
        val msg = throwable?.message ?: "Unknown"
        Log.e(TAG, "AIGCCustomizeTask::getAIGCResultFailure, cause=$msg")
        // Network failures while fetching the result also use the -6 retry path.
        handleTaskError(-6, msg)
    }

    /**
     * Every outcome is only logged, and the task is released in every case.
     */
    override fun cancelAIGCSuccess(response: Response<CancelResponse>?) {
        if (response == null) {
            Log.d(TAG, "AIGCCustomizeTask::cancelAIGC，response=null")
        } else if (response.body() == null) {
            Log.d(TAG, "AIGCCustomizeTask::cancelAIGC，body=null")
        } else if(response.body()!!.code == 200) {
            Log.d(TAG, "AIGCCustomizeTask::cancel succeed!")
        } else {
            Log.d(TAG, "AIGCCustomizeTask::body.c=${response.body()!!.code}, body.m=${response.body()!!.message}")
        }
        release()
    }

    override fun cancelAIGCFailure(throwable: Throwable?) {
        val msg = throwable?.message ?: "Unknown"
        Log.e(TAG, "AIGCCustomizeTask::Error! fun->cancelAIGCFailure, cause=$msg")
        // handleTaskError already releases, so the release that follows returns early on the
        // status 8 guard.
        handleTaskError(-10, msg)
        release()
    }

    /**
     * Runs only once: after the first call, status 8 makes later calls return. urlProgress,
     * savedProgress, waitMillis and retryCount keep their values.
     */
    fun release() {
        if (status == 8) {
            return
        }
        finishedCount = 0

        handler.removeCallbacksAndMessages(null)    // 清空提交任务
        mService.setListener(null)                  // 取消监听
        callback = null
        // Status is set to 8 before the listener is told, so the listener sees the final state.
        status = 8
        progressListener?.invoke(status, this)
        imagePairs.clear()
        files.clear()
    }
}
