/*
 * Runs one face-fusion job from start to end. It shrinks the source images, reuses or uploads
 * their server URLs, submits the job, polls for the result on a main-looper handler and can
 * download the finished video. A status code tracks the run: start sets 1, then 2 or 3; a
 * submitted or resumed job is 4; a download is 5 and then 6; cancel sets 7 and finish sets 8. The
 * service callbacks drive each step after the first, and the handler carries the polls and the
 * simulated progress between replies. Errors go through handleError, which retries failed result
 * queries and otherwise reports the state and calls finish.
 */
package com.cydelor.ai.facefusion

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
import com.cydelor.ai.compressor.constraint.setFormat
import com.cydelor.ai.compressor.constraint.setMaxFileSize
import com.cydelor.ai.compressor.constraint.setSize
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import retrofit2.Response
import java.io.File
import java.net.SocketTimeoutException

/**
 * Registers itself as the service's callback in start and resume, and clears that registration in
 * finish.
 */
class FaceFusionTask(private val mContext: Context) : AIGCTaskBase(), FaceFusionCallback {

    /**
     * Chooses the model when faceMode is -1: mirrored input gives 1, otherwise 0.
     */
    private var mirrorEnabled = false

    /**
     * Ceiling for the simulated progress, where the timer stops. init sets 90 when a download
     * follows, which leaves 90 to 100 for download percentages, and 95 otherwise.
     */
    private var maxProgress = 90
    private var downloadVideo = false
    /**
     * Progress at the moment the job completes; download percentages are scaled into the range
     * from here to 100.
     */
    private var savedProgress = 0f
    /**
     * Model sent with the fusion request; -1 means choose by mirrorEnabled.
     */
    private var faceMode = 0

    private var downloader: Downloader? = null
    var progressListener: ((Int, FaceFusionTask) -> Unit)? = null
    /**
     * Expected job duration in ms. It stays 0 until a fusion reply or query sets it, and that 0 is
     * what makes onFusionSuccess start the progress timer.
     */
    private var waitTime = 0L
    /**
     * Counts -6 query failures in a row; any 200 query with data resets it.
     */
    private var retryCount = 0
    /**
     * Kept without a trailing separator by start and resume, because downloadVideo appends one.
     */
    private var storageDir: String? = null

    /**
     * While this is true, handler messages are stored in pendingRetry or pendingFinish instead of
     * being handled.
     */
    private var processing = false
    private var pendingRetry: Runnable? = null
    private var pendingFinish: Runnable? = null

    override val taskType: Int
        get() = 1

    /**
     * Resolvers applied to each source path before compression; addInterceptors only appends to
     * this list.
     */
    private val interceptors = mutableListOf<ResourceResolver>()
    /**
     * Holds one (cache key, URL) pair per entry of compressedFiles, in the same order. An empty
     * URL marks a file still waiting for upload; onUploadSuccess fills it in.
     */
    private val uploadedFiles = mutableListOf<Pair<String, String>>()
    /**
     * Working files: first the resolved sources, then their compressed copies, then any paths
     * remapped by the callback. The list is also the lock that orders the compressor's writes
     * against finish.
     */
    private val compressedFiles = mutableListOf<File>()

    /**
     * Assigned by init; start, resume, cancel and finish all use it, so calling any of them before
     * init throws.
     */
    private lateinit var mService: FaceFusionServer

    /**
     * 1. Upload the source images and start the fusion job
     */
    fun start(srcImagesPath: MutableList<String>, mirror: Boolean, width: Int = 1280, height: Int = 1280, maxSize: Long = 1024 * 1024) {
        // Only a fresh task may start; any state above 0 makes this call do nothing.
        if (status > 0) {
            return
        }

        // The storage directory is required only when the result is downloaded.
        if (downloadVideo) {
            if (storageDir.isNullOrEmpty()) {
                handleError(-1, "invalid parameter")
                return
            }
            // strip a trailing separator
            if (storageDir!!.endsWith(File.separator)) {
                storageDir = storageDir!!.substring(0, storageDir!!.length - 1)
            }
        }

        // coverUrl and signKey come from init's projectId and modelId, and requestFaceFusion later
        // reads both with !!.
        if (coverUrl.isNullOrEmpty() || signKey.isNullOrEmpty()) {
            handleError(-1, "invalid parameter")
            return
        }

        // Paths are checked up front, so a missing file fails on the calling thread before any
        // background work starts.
        for (path in srcImagesPath) {
            val file = File(path)
            if (!file.exists()) {
                handleError(-1, "invalid parameter")
                return
            }
        }

        this.mirrorEnabled = mirror
        // resultUrls holds the source paths for this run; onUploadSuccess reports them as
        // originFiles, and a finished download appends the saved file.
        resultUrls.clear()
        resultUrls.addAll(srcImagesPath)

        // Registered before launch so that upload and fusion replies come back to this task.
        this.mService.setCallback(this)

        compressedFiles.clear()
        // Compression and cache reads run here, off the main thread; the network steps continue in
        // the service callbacks.
        CoroutineScope(Dispatchers.Default).launch {

            if (interceptors.size > 0) {
                // The loop body runs once and leaves through break@outer.
                outer@while (true) {
                    for (path in srcImagesPath) {
                        for (interceptor in interceptors) {
                            // An interceptor that rejects a path ends the task with -5 before any
                            // file is compressed.
                            if (!interceptor.isValidPath(path)) {
                                handleError(-5, "file does not exist!")
                                return@launch
                            }
                            val resolvePath = interceptor.resolvePath(path)
                            // A resolved file is used only when it differs from the source and
                            // exists. A resolver that returns the same path, or a path to a
                            // missing file, keeps File(path).
                            if (resolvePath.isNullOrEmpty() || resolvePath == path) {
                                val compressedFile = File(path)
                                compressedFiles.add(compressedFile)
                            } else {
                                val file = File(resolvePath)
                                if (file.exists()) {
                                    compressedFiles.add(file)
                                } else {
                                    val compressedFile = File(path)
                                    compressedFiles.add(compressedFile)
                                }
                            }
                        }
                    }
                    break@outer
                }
            } else {
                // Without interceptors, each source path is used as is.
                srcImagesPath.mapTo(compressedFiles) { File(it) }
            }

            // State 1 marks the compression phase.
            status = 1
            progressListener?.invoke(status, this@FaceFusionTask)
            callback?.onStart()

            // cancel or finish may have run while onStart was being delivered; both 7 and 8 stop
            // the run here.
            if (status >= 7) {
                return@launch
            }

            // Loops over a snapshot so that finish clearing the list cannot disturb the iteration;
            // results are written back by index.
            for ((index, file) in synchronized(compressedFiles) { compressedFiles.toList() }.withIndex()) {
                if (!file.exists()) {
                    handleError(-1, "file does not exist!")
                    return@launch
                }
                val originFile = file
                // Compresses each file with the given size, the JPEG format and the size cap; the
                // defaults are 1280, 1280 and 1024 * 1024 bytes.
                val resultFile = Compressor.compress(mContext, originFile) {
                    setSize(width, height)
                    setFormat(Bitmap.CompressFormat.JPEG)
                    setMaxFileSize(maxSize)}
                // finish sets state 8 and clears the list under this same lock. Checking status
                // inside the lock therefore ends the run instead of writing into a cleared list.
                synchronized(compressedFiles) {
                    if (status >= 7) return@launch
                    compressedFiles[index] = resultFile
                }
            }

            if (status >= 7) {
                return@launch
            }

            val paths = compressedFiles.map { it.absolutePath }
            // The callback may substitute paths, matched by index. An entry that is null, empty or
            // names a missing file leaves the compressed file in place.
            val newPaths = callback?.mapPaths(paths)
            newPaths?.let { mappedPaths ->
                for ((index, path) in mappedPaths.withIndex()) {
                    if (path.isNullOrEmpty()) {
                        continue
                    }
                    val newFile = File(path)
                    if (newFile.exists()) {
                        compressedFiles[index] = newFile
                    }
                }
            }

            val pendingUploads = mutableListOf<Pair<String, String>>()
            for (file in compressedFiles) {
                // Each file's upload URL is cached under a key built from the file plus the
                // _fusion suffix.
                val fileKey = CacheHelper.getFileCacheKey(file) + "_fusion"
                val cacheData = CacheHelper.readCache(mContext, fileKey, CacheData::class.java)
                var useOldVersion = false
                if (cacheData != null) {
                    // cached upload urls stay valid for 12 hours
                    val isValidCache = System.currentTimeMillis() - cacheData.t < 12 * 60 * 60 * 1000
                    if (isValidCache) {
                        if (!cacheData.url.isNullOrEmpty()) {
                            useOldVersion = true

                        }
                    }
                }

                if (useOldVersion) {
                    uploadedFiles.add(Pair(fileKey, cacheData?.url!!))
                } else {
                    // A stale or URL-less entry is removed and the file is queued for upload; its
                    // empty placeholder keeps its slot in uploadedFiles.
                    cacheData?.let { CacheHelper.removeCache(mContext, fileKey) }
                    val path = file.absolutePath
                    pendingUploads.add(Pair(fileKey, path))
                    uploadedFiles.add(Pair(fileKey, ""))
                }
            }

            if (pendingUploads.size > 0) {
                val files = mutableListOf<MultipartBody.Part>()

                for (pair in pendingUploads) {
                    val key = pair.first
                    val path = pair.second
                try {
                    // A part that throws NullPointerException is skipped, so fewer parts than
                    // pending files can be sent.
                    val filePart = CacheHelper.createFilePart(path, "files", key)
                    files.add(filePart)
                } catch (e: NullPointerException) {
                    // ignored
                }
                }

                // If every part failed there is nothing to upload, and the task ends with -1.
                if (files.isEmpty()) {
                    Log.e(
                        "FaceFusionTask",
                        "FaceFusionTask::Error! fun->requestFaceDriven params error, finish"
                    )
                    handleError(-1, "internal error!")
                    return@launch
                }
                // State 2 means the upload is in flight; the run continues in onUploadSuccess or
                // onUploadFailed.
                this@FaceFusionTask.status = 2
                progressListener?.invoke(status, this@FaceFusionTask)
                callback?.onOutputsReady(srcImagesPath, compressedFiles.map { it.absolutePath })
                callback?.onEvent("AIface_loadingPage_upload")
                mService.uploadFaceImage(mContext, files)
                return@launch
            }

            // Reached only when every file had a valid cached URL, so the upload is skipped and
            // the job is submitted directly.
            this@FaceFusionTask.status = 3
            this@FaceFusionTask.progressListener?.invoke(status, this@FaceFusionTask)
            this@FaceFusionTask.callback?.onResultsReady(
                originFiles = srcImagesPath,
                tempFiles = compressedFiles.map { it.absolutePath },
                videoList = uploadedFiles.map { it.second },
            )
            val videoList = uploadedFiles.map { it.second }
            // For example, faceMode -1 with mirror true sends model 1, and faceMode 2 sends 2
            // whatever the mirror flag.
            val model =
                if (faceMode == -1) {
                    if (mirrorEnabled) 1 else 0
                } else faceMode

            // The reply arrives in onFusionSuccess or onFusionFailed.
            mService.requestFaceFusion(
                mContext, coverUrl!!, signKey!!, templateId, videoList, model,
            )
        }
    }

    /**
     * 2. Resume polling the result of an existing job
     */
    fun resume(serverId: String?) {
        // Only a fresh task may resume; it attaches to a job already on the server by its id.
        if (status != 0) { return }
        if (serverId.isNullOrEmpty()) {
            handleError(-1, "invalid parameter")
            return
        }

        if (downloadVideo) {
            if (storageDir.isNullOrEmpty()) {
                handleError(-1, "invalid parameter")
                return
            }
            // strip a trailing separator
            if (storageDir!!.endsWith(File.separator)) {
                storageDir = storageDir!!.substring(0, storageDir!!.length - 1)
            }
        }

        // The job id is stored as resourceUrl, which polling and cancel read.
        resourceUrl = serverId
        this.mService.setCallback(this)
        // Going straight to 4 skips compression, upload and submission, and makes onFusionSuccess
        // ignore any submission reply. No progress timer starts here. With waitTime still 0, an
        // unfinished job is re-polled every 3 s unless a query reports a wait time.
        this.status = 4
        this.mService.requestFaceFusionResult(mContext, serverId)
    }

    /**
     * 4. Release the task and mark it finished
     */
    fun finish() {
        // Runs at most once; a second call, such as onCancelFailed's after handleError, returns
        // here.
        if(status == 8) return
        // Drops queued polls and progress ticks.
        handler.removeCallbacksAndMessages(null)
        // Detaching from the service and clearing callback keeps late responses from reaching the
        // listener. progressListener is still invoked with state 8.
        mService.setCallback(null)
        callback = null
        // Set under the compressedFiles lock so the compression loop in start sees 8 before its
        // next write.
        synchronized(compressedFiles) { status = 8 }
        this.progressListener?.invoke(status, this)
        uploadedFiles.clear()
        synchronized(compressedFiles) { compressedFiles.clear() }
    }

    /**
     * 5. cancel job
     */
    fun cancel() {
        // A cancel request needs the job id. Without one nothing is sent, no cancel reply follows,
        // and the task stays at 7 until finish runs.
        if (resourceUrl != null && coverUrl != null && signKey != null) {
            mService.cancelFaceFusion(mContext, resourceUrl!!, coverUrl!!, signKey!!)
        }
        // Polling and the progress timer stop at once, before the server replies.
        handler.removeCallbacksAndMessages(null)
        // A task that has already finished (8) is not moved back to 7.
        if (status < 7) {
            status = 7
            progressListener?.invoke(status, this)
        }
    }

    /**
     * Must run before start or resume, since it supplies the service, coverUrl, signKey and the
     * download settings. downloadVideo dereferences downloader with !!, so download true with a
     * null downloader throws when the job completes.
     */
    fun init(
        service: FaceFusionServer,
        projectId: String,
        modelId: String,
        templateId: String?,
        download: Boolean,
        downloader: Downloader?,
        storageDir: String?,
        mode: Int,
    ) {
        this.mService = service
        this.coverUrl = projectId
        this.signKey = modelId
        this.templateId = templateId
        this.faceMode = mode
        this.downloadVideo = download
        this.downloader = downloader
        this.maxProgress = if (download) 90 else 95
        this.storageDir = storageDir
    }

    /**
     * 6. 添加过滤器
     */
    fun addInterceptors(interceptors : List<ResourceResolver>) {
        // Appends, so interceptors from earlier calls are kept.
        this.interceptors.addAll(interceptors)
    }

    /**
     * Call back
     */

    override fun onUploadSuccess(response: Response<UploadImageResponse>?) {
        // Handles the upload reply from start. A 200 with a non-empty URL list fills the empty
        // slots of uploadedFiles and submits the job; anything else ends the task with -2.
        val uploadImageResponse = response?.body()
        if (uploadImageResponse != null) {
            val url = uploadImageResponse.d
            if (uploadImageResponse.c == 200 && url != null && url.isNotEmpty()) {
                // Each returned URL goes into the first slot that is still empty, so URLs are
                // matched to files purely by order. For example, slots [cached, "", ""] and URLs
                // [u1, u2] become [cached, u1, u2]. Surplus URLs find no slot, and missing ones
                // leave empty strings.
                for (newUrl in url) {
                    for (index in uploadedFiles.indices) {
                        val entityEntry = uploadedFiles[index]
                        if (TextUtils.isEmpty(entityEntry.second)) {
                            val fileKey = entityEntry.first
                            uploadedFiles[index] = Pair(entityEntry.first, newUrl)
                            // The new URL is cached with the current time, which starts its
                            // 12-hour validity for the next start.
                            val cacheDirData = com.cydelor.ai.facedriven.CacheData(newUrl, fileKey, System.currentTimeMillis())
                            CacheHelper.writeCache(
                                mContext,
                                fileKey,
                                cacheDirData,
                            )
                            break
                        }
                    }
                }
                // From here the flow matches start's all-cached branch, but originFiles comes from
                // resultUrls, which start filled with the source paths.
                this.status = 3
                this.progressListener?.invoke(status, this)
                this.callback?.onResultsReady(
                    originFiles = resultUrls,
                    tempFiles = compressedFiles.map { it.absolutePath },
                    videoList = uploadedFiles.map { it.second },
                )
                val videoList: List<String> = uploadedFiles.map { it.second }
                val model =
                    if (faceMode == -1) {
                        if (mirrorEnabled) 1 else 0
                    } else faceMode
                this@FaceFusionTask.mService.requestFaceFusion(
                    mContext,
                    coverUrl!!,
                    signKey!!,
                    templateId,
                    videoList,
                    model,
                )
                return
            }
            // A 200 with an empty list, or a non-200 code, lands here; the cause notes when the
            // list was null.
            val cause: String
            cause = if (url == null) {
                "code=${uploadImageResponse.c}, body.d(url)=null, msg=${uploadImageResponse.m}"
            } else {
                "code=${uploadImageResponse.c}, msg=${uploadImageResponse.m}"
            }
            callback?.onEvent("AIface_loadingPage_upload_failed", cause)
            Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->uploadFaceImageSuccess, cause= $cause")
            handleError(-2, cause)
        } else {
            // With no body, the cause tells a missing response apart from an HTTP reply without a
            // body.
            val cause = when {
                response == null -> "response=null"
                response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                else -> "code=${response.code()}, msg=${response.message()}"
            }
            callback?.onEvent("AIface_loadingPage_upload_failed", cause)
            Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->uploadFaceImageSuccess, case=$cause")
            handleError(-2, cause)
        }

    }

    /**
     * Network failure of the upload: a socket timeout ends the task with -4, anything else with -2
     * and the throwable's message.
     */
    override fun onUploadFailed(throwable: Throwable?) {
        Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionFailure, throwable = $throwable")
        if (throwable is SocketTimeoutException) {
            callback?.onEvent("AIface_loadingPage_upload_failed", "timeout")
            handleError(-4, "timeout")
        } else {
            val errorMessage = throwable?.message ?: "Unknown"
            callback?.onEvent("AIface_loadingPage_upload_failed", errorMessage)
            handleError(-2, errorMessage)
        }

    }

    /**
     * Ignored once the task is polling, downloading, cancelled or finished (4 and above), so a
     * late submission reply cannot restart polling.
     */
    override fun onFusionSuccess(response: Response<FaceFusionResponse>?) {
        if (status >= 4) {
            return
        }
        val faceFusionResponse = response?.body()
        if (faceFusionResponse != null) {
            val data = faceFusionResponse.d
            // Success needs code 200, data and a job id; the id becomes resourceUrl for polling
            // and cancel.
            if (faceFusionResponse.c == 200 && data != null && data.jobId != null) {
                resourceUrl = data.jobId
                if (resourceUrl != null) {
                    status = 4
                    progressListener?.invoke(status, this)
                    callback?.onTaskUpdated(this)
                    val defaultTime = data.waitTime

                    // waitTime 0 means no timing has been set yet. The server's wait (in seconds,
                    // else 30) becomes waitTime, progress ticks start, and the first poll is due
                    // after a third of it. Otherwise only a poll is scheduled.
                    when (waitTime) {
                        0L -> {
                            val time = if (defaultTime > 0) (defaultTime * 1000).toLong()
                                else (30 * 1000).toLong()
                            setWaitTime(time)
                            // A tick period of waitTime / maxProgress / 5 with 0.2 per tick
                            // reaches maxProgress after about waitTime. For example, 30,000 / 90 /
                            // 5 = 66 ms with integer division, 450 ticks, about 29.7 s; the first
                            // poll comes at 10 s.
                            handler.sendEmptyMessageDelayed(MSG_TIMER, waitTime / maxProgress / 5)
                            handler.sendEmptyMessageDelayed(MSG_REQUEST, waitTime / 3)
                        }
                        else -> {
                            // For example, a waitTime of 30,000 polls after 5,000 ms, while 12,000
                            // gives 2,000, which is raised to the 3,000 floor.
                            val delay = (waitTime / 6).coerceAtLeast(3 * 1000L)
                            handler.sendEmptyMessageDelayed(MSG_REQUEST, delay)
                        }
                    }
                }

            } else if (faceFusionResponse.c == TencentErrorCode.NO_FACE_DETECTED.code) {
                // A no-face reply clears the handler messages and ends the task with -5.
                val msg = faceFusionResponse.m
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionSuccess, body.c=1011, msg=$msg")
                handler.removeCallbacksAndMessages(null)
                callback?.onEvent("AIface_loadingPage_no_face_server")
                val cause = "body.c=1011, msg=$msg"
                handleError(-5, cause)
            } else if (faceFusionResponse.c != TencentErrorCode.ENQUEUE_LIMIT.code) {
                // Every other code except ENQUEUE_LIMIT, including 200 without data or a job id,
                // ends the task with -3; the cause says which part was missing.
                val cause = if (data == null) {
                    "code=${faceFusionResponse.c}, d=null, msg=${faceFusionResponse.m}"
                } else if (data.jobId == null) {
                    "code=${faceFusionResponse.c}, jobId=null, msg=${faceFusionResponse.m}"
                } else {
                    "code=${faceFusionResponse.c}, jobId=${data.jobId}, msg=${faceFusionResponse.m}"
                }
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionSuccess, cause=$cause")
                handleError(-3, cause)
            } else {
                // ENQUEUE_LIMIT ends the task with its own state, -7.
                val msg = faceFusionResponse.m
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionSuccess, body.c=1002, msg=$msg")
                callback?.onEvent("AIface_loadingPage_upload_noline")
                val cause = "body.c=1002, msg=$msg"
                handleError(-7, cause)
            }
        } else {
            // A reply without a body ends the task with -3.
            val cause = when {
                response == null -> "response=null"
                response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                else -> "code=${response.code()}, msg=${response.message()}"
            }
            Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionSuccess, case=$cause")
            handleError(-3, cause)
        }

    }

    /**
     * Submission network failure: a timeout gives -4, anything else -3.
     */
    override fun onFusionFailed(throwable: Throwable?) {
        Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->requestFaceFusionFailure, throwable = $throwable")
        if (throwable is SocketTimeoutException) {
            callback?.onEvent("AIface_loadingPage_enqueue_failed", "timeout")
            handleError(-4, "timeout")
        } else {
            val errorMessage = throwable?.message ?: "Unknown"
            callback?.onEvent("AIface_loadingPage_enqueue_failed", errorMessage)
            handleError(-3, errorMessage)
        }

    }

    /**
     * Handles each poll of the job. A 200 with data resets the retry count, may refresh waitTime
     * and branches on jobStatus. Error codes either retry through -6, ask for a new picture or end
     * the task with -8.
     */
    override fun onQuerySuccess(response: Response<FaceFusionResult>?) {
        val result = response?.body()
        if (result != null) {
            val data = result.d
            if (result.c == 200 && data != null) {
                retryCount = 0
                // A positive server wait replaces waitTime, which changes the delay of later polls
                // and of each new progress tick.
                if (data.waitTime > 0) {
                    setWaitTime((data.waitTime * 1000).toLong())
                }
                val info = "c=200, status=${data.jobStatus}, msg=${result.m}"
                // Three fixed status strings are recognised. The first two end the task with -8
                // and -5, the third is completion, and any other status keeps polling.
                when (data.jobStatus) {
                    "其他错误" -> {
                        Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->getFaceFusionResultSuccess, cause=$info")
                        handler.removeCallbacksAndMessages(null)
                        handleError(-8, info)
                    }
                    "处理失败" -> {
                        Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->getFaceFusionResultSuccess, cause=$info")
                        handler.removeCallbacksAndMessages(null)
                        handleError(-5, info)
                    }
                    "处理完成" -> {
                        // Completion stops the ticks and saves the progress reached, which
                        // downloadVideo uses as the base for its percentages.
                        handler.removeMessages(MSG_TIMER)
                        savedProgress = progress
                        val output = data.videoFaceFusionOutput
                        Log.d("FaceFusionTask", "FaceFusionTask::getFaceFusionResultSuccess output = $output")
                        if (downloadVideo) {
                            downloadVideo(output.videoUrl)
                        } else {
                            // Without a download, the URL itself is the result: progress jumps to
                            // 100 and the task finishes.
                            callback?.onResultUrl(output.videoUrl)
                            progress = 100f
                            callback?.onProgress(progress)
                            callback?.onFinish()
                            finish()
                        }
                    }
                    else -> {
                        Log.d("FaceFusionTask", "FaceFusionTask::getFaceFusionResultSuccess, result = $info")
                        // Any pending poll is replaced by one after waitTime / 6, with a floor of
                        // 3 s.
                        handler.removeMessages(MSG_REQUEST)
                        val delay = (waitTime / 6).coerceAtLeast(3 * 1000L)
                        handler.sendEmptyMessageDelayed(MSG_REQUEST, delay)
                    }
                }

            } else if (result.c == TencentErrorCode.TIMEOUT_RETRY.code) {
                // TIMEOUT_RETRY maps to -6, which handleError retries.
                val cause = if (data == null) {
                    "code=${result.c}, d=null, msg=${result.m}"
                } else {
                    "code=${result.c}, msg=${result.m}"
                }
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->getFaceFusionResultSuccess, cause=$cause")
                handleError(-6, cause)
            } else if (result.c == TencentErrorCode.NO_FACE_DETECTED.code
                    || result.c == TencentErrorCode.FACE_AREA_INVALID.code
                    || result.c == TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code
                    || result.c == TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code
            ) {
                // For face-quality codes, the listener receives the server code itself as the
                // state instead of a negative one.
                handleError(result.c, "picture need reselect")

            } else {
                // Any other code ends the task with -8.
                val cause = if (data == null) {
                    "code=${result.c}, d=null, msg=${result.m}"
                } else {
                    "code=${result.c}, msg=${result.m}"
                }
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->getFaceFusionResultSuccess, cause=$cause")
                handleError(-8, cause)
            }
        } else {
            // A reply without a body is treated like a failed query and retried through -6.
            val cause = when {
                response == null -> "response=null"
                response.body() == null -> "body=null, code=${response.code()}, msg=${response.message()}"
                else -> "code=${response.code()}, msg=${response.message()}"
            }
            Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->getFaceFusionResultSuccess, cause=$cause")
            handleError(-6, cause)
        }

    }

    override fun onQueryFailed(throwable: Throwable?) {
        val cause = throwable?.message ?: "Unknown"
        Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->cancelFaceFusionFailure, cause=$cause")
        // A failed query is retried like a query without a body; handleError ends the task on the third.
        handleError(-6, cause)

    }

    /**
     * Every outcome of the cancel reply, including an error code, is only logged, and then the
     * task finishes.
     */
    override fun onCancelSuccess(response: Response<CancelResponse>?) {
        val body = response?.body()
        if (response == null) {
            Log.d("FaceFusionTask", "FaceFusionTask::cancelFaceFusion，response=null")
        } else if (body == null) {
            Log.d("FaceFusionTask", "FaceFusionTask::cancelFaceFusion，body=null")
        } else if (body.c == 200) {
            Log.d("FaceFusionTask", "FaceFusionTask::cancel succeed!")
        } else {
            val c = body.c
            val m = body.m
            Log.d("FaceFusionTask", "FaceFusionTask::body.c=$c, body.m=$m")
        }
        finish()
    }

    override fun onCancelFailed(throwable: Throwable?) {
        val errorMessage = throwable?.message ?: "Unknown"
        Log.e("FaceFusionTask", "FaceFusionTask::getFaceFusionResultFailure, cause=$errorMessage")
        // A failed cancel ends the task; only a failed result query is retried.
        handleError(-10, errorMessage)
        // handleError has already finished the task, so this call returns at once. The -10 still
        // reaches the callback, because cancel leaves it in place.
        finish()
    }

    /**
     * Saves the finished video under storageDir with a millisecond-timestamp name; for example,
     * storageDir /data/out gives /data/out/<millis>.mp4. State 5 is reported while the download
     * runs.
     */
    private fun downloadVideo(value: String) {
        Log.d("FaceFusionTask", "FaceFusionTask::download video url=$value")
        val newName = "${System.currentTimeMillis()}.mp4"
        val savePath = "$storageDir${File.separator}$newName"
        status = 5
        progressListener?.invoke(status, this)
        // The listener methods below lead either to state 6 and finish, or to -9.
        downloader!!.download(value, savePath, object : DownloadListener {
            override fun onError(code: Int, msg: String?) {
                val message = msg ?: "Unknown"
                Log.e("FaceFusionTask", "FaceFusionTask::Error! fun->downloadVideo, download video failure, msg=$message")
                handleError(-9, message)
            }

            override fun onFinish(filePath: String?) {
                // A null save path counts as a failed download (-9).
                if (filePath == null) {
                    onError(-9, "save failed!")
                    return
                }
                Log.d("FaceFusionTask", "FaceFusionTask::download save path=$filePath")
                status = 6
                progressListener?.invoke(status, this@FaceFusionTask)
                progress = 100f
                callback?.onProgress(progress)
                callback?.onResultUrl(filePath)
                // The saved file is appended after the source paths in resultUrls.
                resultUrls.add(filePath)

                callback?.onFinish()
                finish()

            }
            override fun onProgress(percent: Int) {
                // For example, savedProgress 90 and percent 50 give 90 + 10 * 0.5 = 95, and
                // percent 100 gives 100.
                progress = savedProgress + (100 - savedProgress) * percent / 100f
                this@FaceFusionTask.callback?.onProgress(progress)
            }

            override fun onStart() {
                // The download URL is passed to onWarning when the download starts.
                this@FaceFusionTask.callback?.onWarning(value)
            }

        })
    }


    /**
     * Handles every failure. For -6 (a query to retry), the first two occurrences reschedule the
     * poll after 1 s without notifying anyone, and the third reports and finishes. Every other
     * state stops the handler messages, reports (state, cause) and finishes.
     */
    private fun handleError(state: Int, cause: String) {
        if (state == -6) {
            // retryCount 0 and 1 retry. For example, three failed polls in a row with no 200 in
            // between report -6 on the third.
            if (retryCount < 2) {
                handler.removeMessages(MSG_REQUEST)
                handler.sendEmptyMessageDelayed(MSG_REQUEST, 1000)
                retryCount++

            } else {
                handler.removeMessages(MSG_TIMER)
                handler.removeMessages(MSG_REQUEST)
                // The report is sent before finish because finish clears callback; the same holds
                // in the branch below.
                callback?.onStatusChanged(state, cause)
                finish()
            }
        } else {
            handler.removeMessages(MSG_TIMER)
            handler.removeMessages(MSG_REQUEST)
            callback?.onStatusChanged(state, cause)
            finish()
        }
    }

    /**
     * Every change to the wait time is also reported through onTimeUpdate.
     */
    private fun setWaitTime(time: Long) {
        this.waitTime = time
        this.callback?.onTimeUpdate(time)
    }

    /**
     * Bound to the main looper, so polls and progress ticks run on the main thread whichever
     * thread scheduled them. MSG_REQUEST requests the job result, and MSG_TIMER advances the
     * simulated progress.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_REQUEST -> {
                    if (processing) {
                        pendingFinish = Runnable {
                            queryCancel()
                        } // 加入队列等待
                    } else {
                        queryCancel()
                    }
                }
                MSG_TIMER -> {
                    if (processing) {
                        // 加入队列等待
                        pendingRetry = Runnable { advanceProgress() }
                    } else {
                        advanceProgress()
                    }
                }
            }
        }

        private fun advanceProgress() {
            // Each tick adds 0.2 and reschedules itself until progress reaches maxProgress, so
            // going from 0 to 90 takes 450 ticks.
            progress += 0.2f
            this@FaceFusionTask.callback?.onProgress(progress)
            if (progress < maxProgress) {
                sendEmptyMessageDelayed(MSG_TIMER, waitTime / maxProgress / 5)
            }
        }

        private fun queryCancel() {
            // Nothing is requested without a job id.
            if (resourceUrl != null) {
                mService.requestFaceFusionResult(mContext, resourceUrl!!)
            }
        }
    }

    companion object {
        /**
         * Separate codes let removeMessages cancel ticks and polls independently.
         */
        private const val MSG_TIMER = 100
        private const val MSG_REQUEST = 101
    }
}
