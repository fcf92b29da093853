/*
 * Runs one face animation job against a remote service and reports its lifecycle through the
 * inherited callback, status and progress fields. startFromPath resolves, compresses and hashes a
 * local image, then either reuses an upload URL cached less than 12 hours ago or uploads the
 * image, and asks the service to create a job; startWithImageUrl skips straight to polling. The
 * FaceDrivenCallback overrides receive the service responses, while a main-looper Handler
 * simulates progress and schedules result queries until the job succeeds, fails or is cancelled.
 * In download mode the finished audio and zipped video are fetched and unpacked, after which
 * startEncode can blend them with the face image into an MP4. setup must run before any start
 * method, and success, failure and cancellation all finish through finishAndRelease, which leaves
 * status at 8.
 */
package com.cydelor.ai.facedriven

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.compressor.Compressor
import com.cydelor.ai.compressor.constraint.format
import com.cydelor.ai.compressor.constraint.maxBytes
import com.cydelor.ai.compressor.constraint.maxSize
import com.cydelor.ai.constants.CloudErrorCode
import com.cydelor.ai.constants.JobStatus
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import com.cydelor.faceanimtool.encoder.AnimateBlendConfig
import com.cydelor.faceanimtool.encoder.AnimateBlendEncoder
import com.cydelor.faceanimtool.encoder.EncodeCallback
import com.cydelor.faceanimtool.encoder.WatermarkParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.SocketTimeoutException

/**
 * Acts as its own service callback, so every response for the current job arrives in the overrides
 * below and is gated on status: 1 started, 2 uploading, 3 job requested, 4 job id known, 5
 * downloading, 6 download finished, 7 cancelled, 8 released.
 */
class FaceDrivenTask(mContext: Context) : AIGCTaskBase(), FaceDrivenCallback {

    private val appContext: Context = mContext

    /**
     * Set only by setup; calling a start method or cancelTask before setup throws because this
     * lateinit field is read there.
     */
    private lateinit var mService: FaceDrivenServer
    /**
     * When true, the handler stores the next tick or query in the pending fields below instead of
     * running it.
     */
    private var paused: Boolean = false
    private var pendingProgressTask: Runnable? = null
    private var pendingQueryTask: Runnable? = null

    /**
     * Receives the new status value each time the task changes state, including the final 8 from
     * finishAndRelease.
     */
    var progressCallback: ((Int, FaceDrivenTask) -> Unit)? = null

    // face-driven mode arguments
    private var isDownloadMode = false
    /**
     * Target directory for the encoded MP4; both start methods strip one trailing separator so
     * startBlendEncoder can append its own.
     */
    private var outputDir: String? = null

    /**
     * Ceiling for the simulated progress: 90 in download mode and 95 otherwise (set in setup),
     * leaving the rest to the download or to the final jump to 100.
     */
    private var maxProgress = 90
    /**
     * In milliseconds; stays 0 until the first job or result response supplies one, and
     * requestFaceDrivenSuccess uses that 0 to detect the first response.
     */
    private var estimatedTime: Long = 0
    private var isPremium = false

    // interceptors
    private val interceptors: MutableList<ResourceResolver> = mutableListOf()

    // retry
    private var retryCount = 0

    // download
    private var downloader: Downloader? = null
    /**
     * Set only by finishWithResult once audio and video are on disk; startEncode refuses to run
     * while it is null.
     */
    private var downloadResult: AdConfigInfo? = null
    /**
     * Progress value captured when the job succeeds, used as the base from which download progress
     * climbs to 100.
     */
    private var savedProgress = 0f

    // uploaded image path and its cache key
    private var imagePath: String? = null
    /**
     * File hash of the uploaded image plus "_driven"; keys the cached upload URL written after a
     * successful upload.
     */
    private var cacheKey: String? = null

    // encode
    private var blendEncoder: AnimateBlendEncoder? = null

    /**
     * Bound to the main looper, so ticks and result queries always run on the main thread
     * regardless of which thread posted them.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Message 100 is one progress tick; each tick schedules the next one itself.
                100 -> {
                    // advance progress
                    if (paused) {
                        pendingProgressTask = Runnable { advanceProgress() }
                    } else {
                        advanceProgress()
                    }
                }

                // Message 101 is one result query; the response handlers decide whether to post
                // another.
                101 -> {
                    // query result
                    if (paused) {
                        pendingQueryTask = Runnable { queryFaceDrivenResult() }
                    } else {
                        queryFaceDrivenResult()
                    }
                }

                else -> {}
            }
        }

        // Each tick adds 0.2 and reposts after estimatedTime / maxProgress / 5 ms, so reaching the
        // ceiling takes about the estimated time. For example, with 15000 ms and a ceiling of 90,
        // the delay is 15000 / 90 / 5 = 33 ms with integer division, and 450 ticks take about 14.9
        // seconds.
        private fun advanceProgress() {
            // animate progress slowly until the maximum progress is reached
            progress = progress + 0.2f
            callback?.onProgress(progress)
            if (progress < maxProgress) sendEmptyMessageDelayed(100, estimatedTime / maxProgress / 5)
        }

        private fun queryFaceDrivenResult() {
            // resourceUrl holds the job id from requestFaceDrivenSuccess or the URL given to
            // startWithImageUrl; with neither set, no query is sent.
            resourceUrl?.let { mService.requestFaceDrivenResult(appContext, it) }
        }

    }

    /**
     * The setup method provides initial information about the current task.
     */
    fun setup(
        service: FaceDrivenServer,
        projectId: String,
        modelId: String,
        templateId: String,
        isDownloadMode: Boolean,
        downloader: Downloader?,
        outputDir: String?,
    ) {
        // Only stores values; no request is made until a start method runs.
        this.mService = service
        this.coverUrl = projectId
        this.signKey = modelId
        this.templateId = templateId
        this.isDownloadMode = isDownloadMode
        this.downloader = downloader
        // The lower ceiling in download mode leaves 10 points for download progress.
        maxProgress = if (isDownloadMode) 90 else 95
        this.outputDir = outputDir
    }

    /**
     * Start the face-driven process.
     */
    fun startFromPath(
        srcImagePath: String, isPremium: Boolean,
        width: Int = 1280,
        height: Int = 1280,
        maxBytes: Long = 1024 * 1024
    ) {
        // A task runs at most once: any status above 0 means it has already started or finished.
        if (status > 0) return
        if (isDownloadMode) {
            if (outputDir.isNullOrEmpty()) {
                handleFailure(-1, "invalid parameter")
                return
            }
            // For example, "/out/" becomes "/out", so startBlendEncoder builds "/out/<millis>.mp4"
            // rather than a doubled separator.
            if (outputDir!!.endsWith(File.separator)) {
                outputDir = outputDir!!.substring(0, outputDir!!.length - 1)
            }
        }
        // coverUrl, signKey and templateId come from setup; an empty one or a missing source file
        // fails with -1 before any background work starts.
        var file = File(srcImagePath)
        // 校验上传数据
        if (!file.exists()
            || TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(signKey) || TextUtils.isEmpty(templateId)
        ) {
            handleFailure(-1, "invalid parameter")
            return
        }
        this.isPremium = isPremium
        // resultUrls always starts with the original source path, and the upload and cache
        // branches pass it on through the callbacks.
        resultUrls.clear()
        resultUrls.add(srcImagePath)
        mService.setCallback(this)
        // The rest runs on an IO coroutine, so the callbacks up to the upload request fire from
        // that background thread.
        CoroutineScope(Dispatchers.IO).launch {
            var imagePath: String = srcImagePath
            // Resolvers run in the order they were added, each seeing the path chosen by the
            // previous one; the first one that rejects the current path aborts with -5.
            for (resolver in this@FaceDrivenTask.interceptors) {
                if (!resolver.isValidPath(imagePath)) {
                    handleFailure(-5, "file does not exist!")
                    return@launch
                }
                val resolvedPath = resolver.resolvePath(imagePath)
                // A resolved path is taken only if it is non-empty, differs from the current one
                // and exists on disk; otherwise the current path is kept.
                if (!TextUtils.isEmpty(resolvedPath) && resolvedPath != imagePath && File(resolvedPath!!).exists()) {
                    imagePath = resolvedPath
                }
            }
            if (imagePath != srcImagePath) file = File(imagePath)

            status = 1
            progressCallback?.invoke(status, this@FaceDrivenTask)
            callback?.onStart()
            // If onStart released the task, finishAndRelease has already set status 8, so nothing
            // more is done.
            if (status == 8) return@launch
            if (!file.exists()) {
                handleFailure(-1, "file does not exist!")
                return@launch
            }

            // Defaults give a JPEG of at most 1280 by 1280 pixels and 1048576 bytes; compression
            // is slow, so status is checked again right after.
            val compressedImage = Compressor.compress(appContext, file) {
                maxSize(width, height)
                format(Bitmap.CompressFormat.JPEG)
                maxBytes(maxBytes)
            }
            if (status == 8) {
                return@launch
            }
            file = compressedImage
            // The callback may map the compressed path to another file; the mapped path replaces
            // it only when that file exists.
            val compressedPaths = callback?.mapPaths(listOf(compressedImage.absolutePath))
            if (!compressedPaths.isNullOrEmpty() && !TextUtils.isEmpty(compressedPaths[0])) {
                val mappedImage = File(compressedPaths[0])
                if (mappedImage.exists()) {
                    file = mappedImage
                }
            }
            Log.d("FaceDrivenTask", "final upload path=${file.absolutePath},size=${file.length()}")
            this@FaceDrivenTask.imagePath = file.absolutePath
            // The key depends only on file content, so uploading the same image again hits the
            // same cache entry.
            cacheKey = CacheHelper.getFileHash(file.absoluteFile) + "_driven"
            val cacheData = CacheHelper.get(appContext, cacheKey, CacheData::class.java)
            // An entry counts only if it has a non-empty URL and its timestamp is less than
            // 43200000 ms (12 hours) old; a hit skips the upload and goes straight to status 3 and
            // the job request.
            if (cacheData != null && System.currentTimeMillis() - cacheData.t < 1000 * 60 * 60 * 12
                && !TextUtils.isEmpty(cacheData.url)
            ) {
                status = 3
                progressCallback?.invoke(status, this@FaceDrivenTask)
                callback?.onResultsReady(resultUrls, listOf(file.absolutePath), listOf(cacheData.url))
                mService.requestFaceDriven(
                    appContext,
                    coverUrl!!, signKey!!, templateId!!, cacheData.url, if (this@FaceDrivenTask.isPremium) 1 else 0
                )
            } else {
                // A stale or URL-less entry is removed before the fresh upload, whose success
                // writes a new entry.
                if (cacheData != null) {
                    // clean the cache data if it's invalid.
                    CacheHelper.remove(appContext, cacheKey)
                }
                // A null part or key ends the task with -1 instead of sending an upload.
                val part = CacheHelper.createPart(file.absolutePath, "files", cacheKey.toString())
                if (part == null || cacheKey == null) {
                    Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->requestFaceDriven params error, finish")
                    handleFailure(-1, "internal error!")
                } else {
                    status = 2
                    progressCallback?.invoke(status, this@FaceDrivenTask)
                    callback?.onOutputsReady(resultUrls, listOf(file.absolutePath))
                    // The result arrives in uploadFaceImageSuccess or uploadFaceImageFailure.
                    mService.uploadFaceImage(part)
                }
            }
        }
    }

    /**
     * Skips upload and job creation: the given URL is stored in resourceUrl and queried directly,
     * just as a job id would be, with status jumping to 4.
     */
    fun startWithImageUrl(imageUrl: String?) {
        if (status != 0) return
        if (imageUrl.isNullOrEmpty()) {
            handleFailure(-1, "invalid parameter")
            return
        }
        if (isDownloadMode) {
            if (outputDir.isNullOrEmpty()) {
                handleFailure(-1, "invalid parameter")
                return
            }
            if (outputDir!!.endsWith(File.separator)) {
                outputDir = outputDir!!.substring(0, outputDir!!.length - 1)
            }
        }
        this@FaceDrivenTask.resourceUrl = imageUrl
        mService.setCallback(this@FaceDrivenTask)
        status = 4
        // estimatedTime is still 0 on this path, so the first still-running response reschedules
        // its query after max(0 / 6, 3000) = 3000 ms.
        this@FaceDrivenTask.mService.requestFaceDrivenResult(this@FaceDrivenTask.appContext, imageUrl)
    }

    /**
     * Interceptors must be added before startFromPath, whose coroutine reads this list.
     */
    fun addInterceptors(interceptors: MutableList<ResourceResolver>) {
        this.interceptors.addAll(interceptors)
    }

    /**
     * Cancel the task and stop the progress updates and the encoder.
     */
    fun cancelTask() {
        // The server cancel is sent only when a job id and both identifiers from setup are known;
        // its success or failure callback then releases the task.
        if (resourceUrl != null && coverUrl != null && signKey != null) {
            mService.cancelFaceDriven(appContext, resourceUrl!!, coverUrl!!, signKey!!)
        }
        progressHandler.removeCallbacksAndMessages(null)
        // Status only rises to 7 here, so a task that has already finished or been released keeps
        // its later status.
        if (status < 7) {
            status = 7
            progressCallback?.invoke(status, this@FaceDrivenTask)
        }
        // Also stops an encode started by startEncode.
        blendEncoder?.cancel()
        // Without a job id there is no cancel callback, so the task is released here.
        if (resourceUrl == null || coverUrl == null || signKey == null) finishAndRelease()
    }

    override val taskType get() = 2

    /**
     * status of 4 or more means a job id is already known, the task was cancelled or it was
     * released, so late or repeated responses are ignored.
     */
    override fun requestFaceDrivenSuccess(response: FaceDrivenApiResponse<JobQuery>) {
        if (status >= 4) return
        if (response.isSuccessful() && !response.hasError()) {
            resourceUrl = response.data!!.jobId
            status = 4
            progressCallback?.invoke(status, this@FaceDrivenTask)
            callback?.onTaskUpdated(this@FaceDrivenTask)
            val estimatedTime = response.data!!.estimatedTime
            // Only the first response with no known estimate starts the ticks. The estimate is the
            // server's seconds times 1000, or 15000 ms when it gives none, and the first query
            // follows at half of it, for example 7500 ms.
            if (this@FaceDrivenTask.estimatedTime == 0L) {
                setEstimatedTime(if (estimatedTime > 0) (estimatedTime * 1000).toLong() else 15 * 1000L)
                // progress ticks are spread over the estimated time, and the first result
                // query is sent after half of the estimated time.
                progressHandler.sendEmptyMessageDelayed(100, this@FaceDrivenTask.estimatedTime / maxProgress / 5)
                progressHandler.sendEmptyMessageDelayed(101, this@FaceDrivenTask.estimatedTime / 2)
            } else {
                // With an estimate already known, only a query is scheduled after a sixth of it
                // but never under 3000 ms; for example, 12000 ms gives 2000, which is raised to
                // 3000.
                progressHandler.sendEmptyMessageDelayed(101, (this@FaceDrivenTask.estimatedTime / 6).coerceAtLeast(3000))
            }
        } else {
            // A no-face code stops all pending ticks and queries, sends an analytics event and
            // fails with -5; any other error fails with -3.
            if (response.code == CloudErrorCode.NO_FACE_DETECTED.code) {
                Log.e(
                    "FaceDrivenTask",
                    "FaceDrivenTask::Error! fun->requestFaceDrivenSuccess, body.c=1011, msg=${response.msg}"
                )
                progressHandler.removeCallbacksAndMessages(null)
                callback?.onEvent("AIface_106_loadingPage_no_face_server")
                handleFailure(-5, "body.c=1011, msg=${response.msg}")
            } else {
                val cause = "code=${response.code}, jobId=${response.data?.jobId}, msg=${response.msg}"
                Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->requestFaceDrivenSuccess, cause=$cause")
                handleFailure(-3, cause)
            }

        }
    }

    /**
     * Handles each poll of the job; every well-formed reply resets the retry counter, so the -6
     * retry limit counts only consecutive failures.
     */
    override fun getFaceDrivenResultSuccess(response: FaceDrivenApiResponse<AdConfigInfo>) {
        if (response.isSuccessful() && !response.hasError()) {
            retryCount = 0
            // A positive server estimate replaces the current one and is passed on through
            // onTimeUpdate, which changes the delay of later ticks and queries.
            if (response.data!!.estimatedTime > 0) {
                setEstimatedTime((response.data!!.estimatedTime * 1000).toLong())
            }
            val result = "c=200, status=${response.data?.status}, msg=${response.msg}"
            when (response.data?.status) {
                JobStatus.SUCCESS.state -> {
                    // stop the progress handler before setting progress
                    progressHandler.removeMessages(100)
                    savedProgress = progress

                    Log.d("FaceDrivenTask", "FaceDrivenTask::getFaceDrivenResultSuccess output = ${response.data}")
                    // Download mode fetches the files before finishing; otherwise the remote video
                    // URL is reported and progress jumps straight to 100.
                    if (isDownloadMode) {
                        downloadVideo(response.data!!)
                    } else {
                        callback?.onResultUrl(response.data!!.videoUrl)
                        progress = 100f
                        callback?.onProgress(progress)
                        callback?.onFinish()
                        finishAndRelease()
                    }
                }
                JobStatus.FAILED.state -> {
                    Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$result")
                    // stop the progress handler
                    progressHandler.removeCallbacksAndMessages(null)
                    handleFailure(-5, result)
                }
                // A cancelled job is released without reporting a failure.
                JobStatus.CANCELED.state -> {
                    finishAndRelease()
                }
                else -> {
                    Log.d("FaceDrivenTask", "FaceDrivenTask::getFaceDrivenResultSuccess, result = $result")
                    // The job is still running: any query already pending is dropped so that only
                    // one follow-up query is outstanding.
                    progressHandler.removeMessages(101)
                    progressHandler.sendEmptyMessageDelayed(
                        101,
                        (estimatedTime / 6).coerceAtLeast(3000)
                    )
                }
            }
        } else {
            // A timeout code maps to -6, which handleFailure retries; face detection and angle
            // codes pass the server code through so the caller can ask for another picture;
            // anything else is -8.
            if (response.code == CloudErrorCode.TIMEOUT_RETRY.code) {
                val cause = "code=${response.code}, msg=${response.msg}"
                Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$cause")
                handleFailure(-6, cause)
            } else if (response.code == CloudErrorCode.NO_FACE_DETECTED.code
                || response.code == CloudErrorCode.FACE_ANGLE_ERROR.code
            ) {
                handleFailure(response.code, "picture need reselect")
            } else {
                val cause = "code=${response.code}, msg=${response.msg}"
                Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$cause")
                handleFailure(-8, cause)
            }
        }
    }

    override fun uploadFaceImageFailure(throwable: Throwable) {
        Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->requestFaceDrivenFailure, throwable = $throwable")
        // A socket timeout maps to -4 and any other upload error to -2.
        if (throwable is SocketTimeoutException)
            handleFailure(-4, "timeout")
        else
            handleFailure(-2, throwable.message ?: "Unknown")
    }

    override fun requestFaceDrivenFailure(throwable: Throwable) {
        Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->requestFaceDrivenFailure, throwable = $throwable")
        // A socket timeout maps to -4 and any other job request error to -3.
        if (throwable is SocketTimeoutException)
            handleFailure(-4, "timeout")
        else
            handleFailure(-3, throwable.message ?: "Unknown")
    }

    override fun uploadFaceImageSuccess(response: FaceDrivenApiResponse<MutableList<String>>) {
        // Ignored once the task has been cancelled or released.
        if (status >= 7) return
        if (response.isSuccessful() && !response.hasError()) {
            // The first element of the response data is taken as the uploaded image URL and is
            // sent in the job request.
            val imageUrl = response.data!![0]
            status = 3
            progressCallback?.invoke(status, this)
            imagePath?.let { callback?.onResultsReady(resultUrls, listOf(it), listOf(imageUrl)) }
            mService.requestFaceDriven(
                appContext,
                coverUrl!!, signKey!!, templateId!!, imageUrl, if (isPremium) 1 else 0
            )

            // The URL is cached with the current time so a later run on the same image within 12
            // hours can skip the upload.
            if (!cacheKey.isNullOrEmpty()) CacheHelper.put(
                appContext,
                cacheKey!!,
                CacheData(imageUrl, cacheKey!!, System.currentTimeMillis())
            )

        } else {
            val cause = "code=${response.code}, msg=${response.msg}"
            Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->uploadFaceImageSuccess, cause= $cause")
            handleFailure(-2, cause)
        }
    }

    /**
     * handleFailure already calls finishAndRelease, so the second call returns at once because
     * status is 8.
     */
    override fun cancelFaceDrivenFailure(throwable: Throwable) {
        val cause = throwable.message ?: "Unknown"
        Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->cancelFaceDrivenFailure, cause=$cause")
        handleFailure(-10, cause)
        finishAndRelease()
    }

    /**
     * The task is released whatever the cancel response says.
     */
    override fun cancelFaceDrivenSuccess(response: FaceDrivenApiResponse<Boolean>) {
        if (response.isSuccessful() && !response.hasError()) {
            Log.d("FaceDrivenTask", "FaceDrivenTask::cancel succeed!")
        } else {
            Log.d("FaceDrivenTask", "FaceDrivenTask::cancelFaceDriven，response = $response")
        }
        finishAndRelease()
    }

    override fun getFaceDrivenResultFailure(throwable: Throwable) {
        val cause = throwable.message ?: "Unknown"
        Log.e("FaceDrivenTask", "FaceDrivenTask::getFaceDrivenResultFailure, cause=$cause")
        // Goes through the -6 retry path, so a failed poll is retried up to twice before the task
        // fails.
        handleFailure(-6, cause)
    }

    /**
     * Requires a finished download; the face image is the uploaded one, or when none is recorded,
     * inputPath compressed like an upload. The encoder starts on the main thread after
     * compression, otherwise on the caller's thread.
     */
    fun startEncode(encodeListener: EncodeListener, inputPath: String?, watermark: WatermarkParam?) {
        if (downloadResult == null) {
            encodeListener.onFailure(-1, "blend result invalid")
            return
        }
        if (imagePath.isNullOrEmpty()) {
            if (inputPath.isNullOrEmpty() || !File(inputPath).exists()) {
                encodeListener.onFailure(-1, "blend image invalid")
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                val blendImage = Compressor.compress(appContext, File(inputPath)) {
                    maxSize(1280, 1280)
                    format(Bitmap.CompressFormat.JPEG)
                    maxBytes(1024 * 1024)
                }
                imagePath = blendImage.absolutePath
                if (imagePath.isNullOrEmpty()) {
                    encodeListener.onFailure(-1, "blend image invalid")
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    startBlendEncoder(encodeListener, watermark)
                }
            }
        } else {
            startBlendEncoder(encodeListener, watermark)
        }
    }

    /**
     * Audio, if any, and the zipped video download at the same time. Each listener marks its side
     * as settled whether it succeeded or failed, and whichever settles second reports the combined
     * outcome: onDownloadFailed if either side recorded failMsg, otherwise finishWithResult.
     */
    private fun downloadVideo(result: AdConfigInfo) {
        Log.d("FaceDrivenTask", "FaceDrivenTask::download video url=$result")
        status = 5
        progressCallback?.invoke(status, this@FaceDrivenTask)

        // With no audio URL the audio side counts as settled from the start, so the video alone
        // decides the outcome.
        var audioSuccess = result.audio == null
        var videoSuccess = false
        var failMsg: String? = null
        val audioUrl = result.audio
        if (audioUrl != null) {
            var fileName = audioUrl.substringAfterLast("/")
            // Audio is kept under filesDir/animate and reused when the same file name is already
            // there; a name that would leave that directory fails the task with -9.
            var filePath = childPath(appContext.filesDir.absolutePath + "/animate/", fileName)
            if (filePath == null) {
                onDownloadFailed("invalid audio name")
                return
            }
            if (!File(filePath).exists()) {
                downloader!!.download(audioUrl, filePath, object : DownloadListener {

                    override fun onStart() {}

                    override fun onProgress(percent: Int) {}

                    override fun onError(code: Int, msg: String?) {
                        audioSuccess = true
                        failMsg = msg ?: "Unknown"
                        // If the video has not settled yet, its listener will see failMsg and
                        // report the failure.
                        if (videoSuccess) this@FaceDrivenTask.onDownloadFailed(failMsg)
                    }

                    override fun onFinish(localPath: String?) {
                        if (localPath == null) {
                            onError(-9, "audio failed!")
                            return
                        }
                        Log.d("FaceDrivenTask", "FaceDrivenTask::download audio path=$localPath")
                        audioSuccess = true
                        // The result now points at the local audio file, which the encoder uses
                        // later.
                        result.audio = localPath
                        if (videoSuccess) {
                            if (failMsg != null) this@FaceDrivenTask.onDownloadFailed(failMsg)
                            else this@FaceDrivenTask.finishWithResult(result)
                        }
                    }
                })
            } else {
                audioSuccess = true
                result.audio = filePath
                if (videoSuccess) this@FaceDrivenTask.finishWithResult(result)
            }
        }

        // download video
        val fileName = templateId + "_" + System.currentTimeMillis() + ".zip"
        val filePath = appContext.cacheDir.absolutePath + "/animate/" + fileName
        downloader!!.download(result.videoUrl!!, filePath, object : DownloadListener {
            override fun onStart() {
                // Forwards the remote video URL through onWarning when the download starts.
                callback?.onWarning(result.videoUrl!!)
            }

            override fun onProgress(percent: Int) {
                // Download progress fills the range left above the snapshot taken when the job
                // succeeded. For example, with savedProgress = 90 and percent = 50, progress is 90 +
                // 50 * 10 / 100 = 95.
                this@FaceDrivenTask.progress = savedProgress + percent * (100 - savedProgress) / 100f
                callback?.onProgress(progress)
            }

            override fun onError(code: Int, msg: String?) {
                videoSuccess = true
                failMsg = msg ?: "Unknown"
                if (audioSuccess) this@FaceDrivenTask.onDownloadFailed(failMsg)
            }

            override fun onFinish(localPath: String?) {
                if (localPath == null) {
                    onError(-9, "video failed!")
                    return
                }
                Log.d("FaceDrivenTask", "FaceDrivenTask::download video path=$localPath")
                val file = File(localPath)
                // The archive is unpacked into the directory that holds the zip, and each resource
                // path is resolved against that directory.
                val unpackResult = CacheHelper.unzip(localPath, file.parent + "/")
                Log.d("FaceDrivenTask", "FaceDrivenTask::unpackZip result = $unpackResult")
                if (result.resources != null) {
                    for (item in result.resources!!) {
                        // Any resource name that resolves outside that directory fails the whole
                        // download with -9.
                        val itemPath = childPath(file.parent + "/", item.name)
                        if (itemPath == null) {
                            onError(-9, "invalid resource name")
                            return
                        }
                        item.path = itemPath
                    }
                }
                videoSuccess = true
                if (audioSuccess) {
                    if (failMsg != null) this@FaceDrivenTask.onDownloadFailed(failMsg)
                    else this@FaceDrivenTask.finishWithResult(result)
                }
            }

        })
    }

    /**
     * Returns baseDir + name only when the canonical target lies strictly inside the canonical
     * base. For example, base "/files/animate/" with name "../x" resolves to "/files/x", which
     * does not start with "/files/animate/", so null is returned. Callers pass baseDir ending in
     * "/" because the result is plain concatenation; an I/O error also yields null.
     */
    private fun childPath(baseDir: String, name: String?): String? {
        if (name.isNullOrEmpty()) return null
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(baseDir, name).canonicalFile
            if (target.path.startsWith(base.path + File.separator)) baseDir + name else null
        } catch (e: java.io.IOException) {
            null
        }
    }

    private fun onDownloadFailed(msg: String?) {
        // download failed
        val cause = msg ?: "Unknown"
        Log.e("FaceDrivenTask", "FaceDrivenTask::Error! fun->downloadVideo, download video failure, msg=$cause")
        // All download problems surface as -9.
        handleFailure(-9, cause)
    }

    private fun finishWithResult(result: AdConfigInfo?) {
        // downloadResult outlives the release below, which is why startEncode still works after
        // the task reaches status 8.
        downloadResult = result
        status = 6
        progressCallback?.invoke(status, this@FaceDrivenTask)

        progress = 100f
        callback?.onProgress(progress)
        // An empty result URL is reported because the outputs are local files held in
        // downloadResult.
        callback?.onResultUrl("")
        callback?.onFinish()
        finishAndRelease()
    }

    private fun setEstimatedTime(estimatedTime: Long) {
        this.estimatedTime = estimatedTime
        this.callback?.onTimeUpdate(estimatedTime)
    }

    /**
     * Do something like release while the task is finished.
     */
    fun finishAndRelease() {
        // already released, nothing to do
        if (status == 8) return

        // Dropping every message stops ticks and queries, detaching the service callback stops
        // further responses reaching this task, and status 8 makes repeated calls return at once.
        progressHandler.removeCallbacksAndMessages(null)
        mService.setCallback(null)
        callback = null
        status = 8
        progressCallback?.invoke(status, this@FaceDrivenTask)
    }

    /**
     * Code -6 is retried by posting a fresh query after 1000 ms while retryCount is below 2, so
     * the third consecutive -6 fails the task. Every other code stops ticks and queries, reports
     * through onStatusChanged and releases the task.
     */
    private fun handleFailure(code: Int, msg: String) {
        if (code == -6) {
            if (retryCount < 2) {
                progressHandler.removeMessages(101)
                progressHandler.sendEmptyMessageDelayed(101, 1000)
                retryCount++
            } else {
                progressHandler.removeMessages(100)
                progressHandler.removeMessages(101)
                callback?.onStatusChanged(code, msg)
                finishAndRelease()
            }
        } else {
            progressHandler.removeMessages(100)
            progressHandler.removeMessages(101)
            callback?.onStatusChanged(code, msg)
            finishAndRelease()
        }
    }

    /**
     * Writes the MP4 to outputDir under the current time in milliseconds; any earlier encoder is
     * released before a new one starts. On success the output path is stored in thumbnailUrl, and
     * both outcomes release the encoder and clear the field.
     */
    private fun startBlendEncoder(encodeListener: EncodeListener, watermark: WatermarkParam?) {
        val result = downloadResult!!
        val output = System.currentTimeMillis().toString() + ".mp4"
        val outputPath = outputDir + File.separator + output
        val config = AnimateBlendConfig(
            imagePath!!,
            result.faceVideos,
            result.audio,
            outputPath
        )
        Log.d("FaceDrivenTask", "startBlend: config = $config")
        blendEncoder?.release()
        val encoder = AnimateBlendEncoder(appContext).apply {
            setWatermark(watermark)
            setConfig(config)
            setCallback(object : EncodeCallback {
                override fun onProgress(progress: Float, encodeCount: Int, encodeTotal: Int) {
                    encodeListener.onProgress(progress, encodeCount, encodeTotal)
                }

                override fun onSuccess() {
                    encodeListener.onSuccess(outputPath)
                    this@FaceDrivenTask.thumbnailUrl = outputPath
                    //回收资源
                    blendEncoder?.release()
                    blendEncoder = null
                }

                override fun onError(code: Int, errorMsg: String) {
                    encodeListener.onFailure(code, errorMsg)
                    //回收资源
                    blendEncoder?.release()
                    blendEncoder = null
                }
            })
            start()
        }
        blendEncoder = encoder
    }
}
