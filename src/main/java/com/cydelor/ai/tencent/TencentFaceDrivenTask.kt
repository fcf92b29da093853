/*
 * Runs one face-driven video job against a remote service, tracked by a numeric `status` that
 * rises from 0 through 8. `start` compresses and aligns a source image, then either reuses a
 * remote image URL cached for its hash or uploads the image, and then enqueues the job. Each
 * network reply comes back through one of the callback overrides, which moves `status` forward and
 * issues the next request. A main-looper handler drives two timers: simulated progress (message
 * 100) and result polling (message 101). `setup` must run before `start` or `resumeWithJobId`, and
 * `finish` ends the task for good.
 */
package com.cydelor.ai.tencent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.cydelor.ai.compressor.constraint.setMaxSize
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import com.cydelor.ai.facefusion.CacheData
import com.cydelor.imagetool.BitmapTool
import com.cydelor.imagetool.ResizeTool
import java.io.File
import java.io.FileOutputStream
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * One instance handles one job. Status 1 marks started, 2 uploading, 3 enqueued, 4 job id known, 5
 * downloading, 6 downloaded, 7 cancelled and 8 finished. Guards such as `status > 0` and `status
 * >= 4` rely on this order.
 */
class TencentFaceDrivenTask(private val mContext: Context) : AIGCTaskBase(),
    TencentFaceDrivenCallback {
    /**
     * Every assignment, including the one derived from the server's wait time, is pushed to the
     * callback. Both timers derive their delays from this value.
     */
    private var waitMillis = 0L
        set(value) {
            field = value
            callback?.onTimeUpdate(value)
        }

    private var imagePath: String? = null
    private var imageHash: String? = null
    /**
     * Ceiling for simulated progress. `setup` sets it to 90 when a download follows and 95
     * otherwise, which leaves room for the real final steps.
     */
    private var maxProgress = 90

    private lateinit var mService: TencentFaceDrivenServer
    private var shouldDownload = false
    private var downloadDir: String? = null
    private var isMirror: Boolean = false
    private var downloader: Downloader? = null
    /**
     * Applied in insertion order by `start`, and each resolver sees the path the previous one
     * produced.
     */
    private val interceptors: MutableList<ResourceResolver> = ArrayList()
    private var withAudio = true
    /**
     * Counts consecutive retries for code -6 in `handleError`. It is reset to 0 by each
     * well-formed result response.
     */
    private var retryCount = 0

    /**
     * Marked volatile because it can be read on the main looper while being written from another
     * thread.
     */
    @Volatile
    private var paused = false
    private var pendingQuery: Runnable? = null
    private var pendingProgress: Runnable? = null
    /**
     * Progress captured when the job completes, so that download progress can be scaled into the
     * remaining range.
     */
    private var lastProgress = 0F
    /**
     * Receives the new `status` value, together with this task, after each status change.
     */
    var progressListener: ((Int, TencentFaceDrivenTask) -> Unit)? = null

    /**
     * Bound to the main looper, so progress ticks and result polls run on the main thread,
     * serialized with the coroutine started in `start`.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // While paused, the tick is not run but stored. A later message of the same
                    // kind replaces any earlier stored runnable.
                    if (paused) {
                        pendingProgress = Runnable { advanceProgress() }
                        return
                    }
                    advanceProgress()
                }
                101 -> {
                    if (paused) {
                        pendingQuery = Runnable { queryJob() }
                        return
                    }
                    queryJob()
                }
                else -> {
                }
            }
        }

        private fun queryJob() {
            // `resourceUrl` holds the job id here, set from the enqueue response or from
            // `resumeWithJobId`. Polling does nothing while it is null.
            resourceUrl?.let { jobId ->
                callback?.onEvent("tencent_driven_request_jobid")
                mService.requestFaceDrivenResult(mContext, jobId)
            }
        }

        // 进度模拟
        private fun advanceProgress() {
            // Each tick adds 0.2 and reschedules itself until `maxProgress`. With `waitMillis`
            // 30000 and `maxProgress` 90, the delay is 30000/90 = 333, then /5 = 66 ms (integer
            // division), so reaching 90 takes 450 ticks, about 29.7 s, which roughly matches the
            // expected wait.
            progress += 0.2f
            callback?.onProgress(progress)
            if (progress < maxProgress) {
                sendEmptyMessageDelayed(100, waitMillis / maxProgress / 5)
            }
        }
    }

    /**
     * Fixed type id reported to the task base.
     */
    override val taskType: Int get() {
        return 3
    }

    /**
     * Runs only from status 0. It validates inputs, resolves the path, then moves to the
     * main-dispatcher coroutine for compression, caching and upload or enqueue. `width`, `height`
     * and `maxSize` bound the compressed JPEG.
     */
    fun start(
        srcImagePath: String,
        isMirror: Boolean,
        width: Int = 1280,
        height: Int = 1280,
        maxSize: Long = 1024 * 1024
    ) {
        // Makes `start` single-use: a started, cancelled or finished task ignores further calls.
        if (status > 0) return
        // 参数校验
        if (shouldDownload && downloadDir.isNullOrEmpty()) {
            handleError(-1, "invalid parameter")
            return
        } else if (shouldDownload &&
            downloadDir!!.endsWith(File.separator)
        ) {
            // Trims one trailing separator, for example "/a/b/" becomes "/a/b", because
            // `downloadVideo` adds its own separator when building the file path.
            downloadDir = downloadDir!!.substring(0, downloadDir!!.length - 1)
        }
        var file = File(srcImagePath)
        // The job parameters come from `setup`, so an empty value here means `setup` was skipped
        // or given empty strings.
        if (!file.exists() || TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(signKey) || TextUtils.isEmpty(
                templateId
            )
        ) {
            handleError(-1, "invalid parameter")
            return
        }
        this.isMirror = isMirror
        // `resultUrls` starts again with the caller's original path, not the resolved or
        // compressed one.
        resultUrls.clear()
        resultUrls.add(srcImagePath)
        // 资源解析
        var originPath = srcImagePath
        // A resolver that rejects the current path aborts the start with -5.
        for (resolver in interceptors) {
            if (!resolver.isValidPath(originPath)) {
                handleError(-5, "file does not exist!")
                return
            }
            val resolved = resolver.resolvePath(originPath)
            // A resolved path is adopted only if it is non-empty, differs from the current one and
            // exists on disk; otherwise the previous path is kept.
            if (!resolved.isNullOrEmpty() && resolved != originPath && File(resolved).exists()) {
                originPath = resolved
            }
        }
        if (originPath != srcImagePath) file = File(originPath)
        status = 1
        progressListener?.invoke(status, this)
        mService.setCallback(this)
        // The rest runs on the main thread. If `finish` is called meanwhile, the `status == 8`
        // checks stop the work before any upload or enqueue.
        CoroutineScope(Dispatchers.Main).launch {
            callback?.onStart()
            // `onStart` may itself end the task, so status is checked right after it.
            if (status == 8) {
                return@launch
            }
            if (!file.exists()) {
                handleError(-1, "file does not exist!")
                return@launch
            }
            // 图片压缩
            var realFile = Compressor.compress(mContext, file) {
                // 压缩配置
                setMaxSize(width, height) // 最大尺寸
                setFormat(Bitmap.CompressFormat.JPEG) // 输出格式
                setMaxFileSize(maxSize) // 最大文件大小
            }
            // A false result here means the image could not be decoded for resizing.
            if (!alignImageSize(realFile)) {
                handleError(-1, "file does not exist!")
                return@launch
            }
            if (status == 8) {
                return@launch
            }
            // 图片拦截器路径映射
            val paths: List<String> = listOf(realFile.absolutePath)
            // The callback may substitute the compressed file. The substitute is used only if it
            // exists.
            val mapped = callback?.mapPaths(paths)
            if (!mapped.isNullOrEmpty() && !TextUtils.isEmpty(mapped[0])) {
                val f = File(mapped[0])
                if (f.exists()) realFile = f
            }
            Log.d(TAG, "final upload path=" + realFile.absolutePath + ",size=" + realFile.length())
            imagePath = realFile.absolutePath
            // The hash of the final upload file keys the remote-URL cache, so identical images can
            // skip the upload.
            imageHash = CacheHelper.computeHash(realFile.absoluteFile)
            // 检查缓存
            val cache = CacheHelper.load(mContext, imageHash, CacheData::class.java)
            // A cache entry is reused only if it is younger than 12 hours (43,200,000 ms) and has
            // a non-empty URL. Reuse skips status 2 and enqueues directly.
            if (cache != null && System.currentTimeMillis() - cache.t < 12 * 60 * 60 * 1000L && !TextUtils.isEmpty(
                    cache.url
                )
            ) {
                // 使用缓存的结果
                status = 3
                progressListener?.invoke(status, this@TencentFaceDrivenTask)
                callback?.onResultsReady(resultUrls, listOf(realFile.absolutePath), listOf(cache.url))
                callback?.onEvent("tencent_driven_enqueue")
                mService.requestFaceDriven(
                    mContext, coverUrl!!, signKey!!, templateId!!,
                    cache.url, if (this@TencentFaceDrivenTask.isMirror) 1 else 0, withAudio
                )
            } else {
                if (cache != null) {
                    // A stale or URL-less entry is dropped so that the new upload can replace it.
                    CacheHelper.remove(mContext, imageHash)
                }
                // 上传源文件
                val part = CacheHelper.buildPart(realFile.absolutePath, "file")
                // A missing hash also fails here, because the upload response is cached under that
                // hash.
                if (part == null || imageHash == null) {
                    Log.e(
                        TAG,
                        "TencentFaceDrivenTask::Error! fun->requestFaceDriven params error, finish"
                    )
                    handleError(-1, "internal error!")
                    return@launch
                }
                status = 2
                progressListener?.invoke(status, this@TencentFaceDrivenTask)
                callback?.onOutputsReady(
                    resultUrls,
                    listOf(realFile.absolutePath)
                )
                callback?.onEvent("AIface_loadingPage_upload")
                // The reply arrives in `onUploadImageResponse` or `onUploadFailure`.
                mService.uploadFaceImage(mContext, part, imageHash!!)
            }
        }
    }

    /**
     * 恢复断点 （ jobId 状态 ）
     */
    fun resumeWithJobId(jobId: String?) {
        // Resumes polling for an existing job id on a fresh task without uploading. Status jumps
        // straight to 4, so `onFaceDrivenResponse` ignores any enqueue reply.
        if (status != 0) {
            return
        }
        if (TextUtils.isEmpty(jobId)) {
            handleError(-1, "invalid parameter")
            return
        }
        // 参数校验
        if (shouldDownload && downloadDir.isNullOrEmpty()) {
            handleError(-1, "invalid parameter")
            return
        } else if (shouldDownload &&
            downloadDir!!.endsWith(File.separator)
        ) {
            downloadDir = downloadDir!!.substring(0, downloadDir!!.length - 1)
        }
        // Stored as the job id used by `queryJob` and `cancel`.
        resourceUrl = jobId
        mService.setCallback(this)
        status = 4
        // 继续查询
        mService.requestFaceDrivenResult(mContext, jobId!!)
    }

    // 设置资源解析器（在开始之前设置）
    fun addInterceptors(interceptors: List<ResourceResolver>) {
        // Appends to earlier additions. It must be called before `start`, which is the only
        // reader.
        this.interceptors.addAll(interceptors)
    }

    fun cancel() {
        // With a job id and credentials, a server cancel is sent and the callback stays attached,
        // so `onCancelResponse` or `onCancelFailure` later finishes the task. Otherwise the
        // callback is detached at once.
        if (resourceUrl != null && coverUrl != null && signKey != null) {
            mService.cancelFaceDriven(mContext, resourceUrl!!, coverUrl!!, signKey!!)
        } else {
            mService.setCallback(null)
        }
        handler.removeCallbacksAndMessages(null)
        // Does not lower status 8, so a finished task stays finished.
        if (status < 7) {
            status = 7
            progressListener?.invoke(status, this)
        }
    }

    /**
     * Stores the service and job parameters; `projectId` and `modelId` are kept in `coverUrl` and
     * `signKey`. It must precede `start` and `resumeWithJobId`, since `mService` is lateinit.
     */
    fun setup(
        service: TencentFaceDrivenServer, projectId: String, modelId: String,
        templateId: String, shouldDownload: Boolean, downloader: Downloader?,
        downloadDir: String?, withAudio: Boolean
    ) {
        mService = service
        coverUrl = projectId
        signKey = modelId
        this.templateId = templateId
        this.shouldDownload = shouldDownload
        this.downloader = downloader
        // Without a download, the jump to 100 comes straight after completion, so the simulation
        // may run higher.
        maxProgress = if (shouldDownload) 90 else 95
        this.downloadDir = downloadDir
        this.withAudio = withAudio
    }

    // 释放持有的资源
    fun finish() {
        // Idempotent: later calls return here, which makes the repeated `finish` calls from error
        // paths harmless.
        if (status == 8) return
        handler.removeCallbacksAndMessages(null)
        mService.setCallback(null)
        // After this, every `callback?.` call in this class does nothing.
        callback = null
        status = 8
        progressListener?.invoke(status, this)
    }

    /**
     * Shrinks the image in place so both sides are multiples of 16, and returns false only when a
     * resize is needed but decoding fails. Images already aligned are left untouched.
     */
    private fun alignImageSize(file: File): Boolean {
        var options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outHeight % 16 != 0 || options.outWidth % 16 != 0) {
            // Rounds down to a multiple of 16. For example, 1000x750 becomes 992x736.
            val resizeHeight = options.outHeight / 16 * 16
            val resizeWidth = options.outWidth / 16 * 16
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return false
            // Sized as a YUV 4:2:0 frame, width*height*3/2. For 992x736 that is 730,112*3/2 =
            // 1,095,168 bytes.
            val outData = ByteArray(resizeHeight * resizeWidth * 3 / 2)
            ResizeTool.resizeYuv(
                BitmapTool.getYuvPixels(bitmap),
                options.outWidth, options.outHeight,
                outData, resizeWidth, resizeHeight
            )
            val resizeBitmap =
                Bitmap.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888)
            BitmapTool.setYuvPixels(resizeBitmap, outData)
            // The original file is deleted and rewritten under the same path, so callers keep
            // using the same `File` object.
            file.delete()
            file.parentFile?.mkdirs()
            if (!file.exists()) {
                var outputStream: FileOutputStream? = null
                try {
                    outputStream = FileOutputStream(file.absolutePath)
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                } finally {
                    outputStream?.flush()
                    outputStream?.close()
                    resizeBitmap?.recycle()
                    bitmap.recycle()
                }
            }
        }
        return true
    }

    /**
     * 下载结果视频
     *
     * @param url
     */
    private fun downloadVideo(url: String) {
        Log.d(TAG, "TencentFaceDrivenTask::download video url=$url")
        // 文件保存地址
        val fileName = System.currentTimeMillis().toString() + ".mp4"
        // Names the file by the current millisecond under `downloadDir`, which `start` or
        // `resumeWithJobId` has already trimmed of a trailing separator.
        val videoPath: String = "" + downloadDir + File.separator + fileName
        status = 5
        progressListener?.invoke(status, this)
        // `downloader` is set through `setup`. This runs only when `shouldDownload` is true.
        downloader!!.download(url, videoPath, object : DownloadListener {
            override fun onFinish(localPath: String?) {
                // An empty local path is routed through this listener's own `onError`, so it
                // reports code -9 like any other download failure.
                if (localPath.isNullOrEmpty()) {
                    onError(-9, "save failed!")
                    return
                }
                Log.d(TAG, "TencentFaceDrivenTask::download save path=$localPath")
                status = 6
                progressListener?.invoke(status, this@TencentFaceDrivenTask)
                // 完成
                progress = 100f
                callback?.onProgress(progress)
                callback?.onResultUrl(localPath)
                thumbnailUrl = localPath
                callback?.onFinish()
                // Status 6 is followed at once by 8 through `finish`.
                finish()
            }

            override fun onError(code: Int, msg: String?) {
                val m = msg ?: "Unknown"
                callback?.onEvent("tencent_driven_download_failed", m)
                Log.e(
                    TAG,
                    "TencentFaceDrivenTask::Error! fun->downloadVideo, download video failure, msg=$m"
                )
                handleError(-9, m)
            }

            override fun onProgress(progress: Int) {
                this@TencentFaceDrivenTask.progress =
                    lastProgress + progress * (100 - lastProgress) / 100F
                callback?.onProgress(this@TencentFaceDrivenTask.progress)
            }

            override fun onStart() {
                callback?.onWarning(url)
                callback?.onEvent("tencent_driven_download")
            }
        })
    }

    /**
     * 停止当前所有的状态机运行，执行错误处理，回调回去
     */
    private fun handleError(code: Int, msg: String) {
        // Code -6 is retried by scheduling a result poll after 1 s, at most twice in a row. The
        // third consecutive -6, like any other code, stops both timers, reports the code and
        // finishes the task.
        if (code == -6) {
            if (retryCount < 2) {
                handler.removeMessages(101)
                handler.sendEmptyMessageDelayed(101, 1000)
                retryCount++
                return
            } else {
                handler.removeMessages(100)
                handler.removeMessages(101)
                callback?.onStatusChanged(code, msg)
                finish()
            }
        } else {
            handler.removeMessages(100)
            handler.removeMessages(101)
            callback?.onStatusChanged(code, msg)
            finish()
        }
    }

    override fun onUploadFailure(e: Throwable?) {
        Log.e(TAG, "TencentFaceDrivenTask::Error! fun->requestFaceDrivenFailure, throwable = $e")
        // A socket timeout is reported as -4, and any other upload failure as -2.
        if (e is SocketTimeoutException) {
            callback?.onEvent("AIface_loadingPage_upload_failed", "timeout")
            handleError(-4, "timeout")
        } else {
            val msg = e?.message ?: "Unknown"
            callback?.onEvent("AIface_loadingPage_upload_failed", msg)
            handleError(-2, msg)
        }
    }

    override fun onUploadImageResponse(response: Response<UploadImageResponse>?) {
        val body = response?.body()
        // An upload counts only with code 200 and a non-empty URL in `d`. The cause string tells
        // apart a null response, a null body and a missing URL.
        if (body == null || body.d.isNullOrEmpty() || body.c != 200) {
            val cause: String = when {
                response == null -> "response=null"
                body == null -> "body=null, code=" + response.code() + ", msg=" + response.message()
                body.d == null -> "code=" + body.c + ", body.d(url)=null, msg=" + body.m
                else -> "code=" + body.c + ", msg=" + body.m
            }
            callback?.onEvent("AIface_loadingPage_upload_failed", cause)
            if (body == null) {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->uploadFaceImageSuccess, case=$cause")
            } else {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->uploadFaceImageSuccess, cause= $cause")
            }
            handleError(-2, cause)
            return
        }
        // The uploaded image URL goes both to the callback and into the enqueue request.
        status = 3
        progressListener?.invoke(status, this)
        val imageUrl = body.d
        if (imagePath != null) {
            callback?.onResultsReady(resultUrls, listOf(imagePath!!), listOf(imageUrl))
        }
        callback?.onEvent("tencent_driven_enqueue")
        mService.requestFaceDriven(
            mContext, coverUrl!!, signKey!!, templateId!!,
            imageUrl, if (isMirror) 1 else 0, withAudio
        )
        // 缓存远端地址，下次使用
        if (!TextUtils.isEmpty(imageHash)) {
            // Saved after the enqueue is sent, with the current time, so a later `start` with the
            // same image within 12 hours skips the upload.
            CacheHelper.save(
                mContext, imageHash!!, CacheData(
                    imageUrl, imageHash!!, System.currentTimeMillis()
                )
            )
        }
    }

    override fun onCancelFailure(e: Throwable?) {
        Log.e(
            TAG,
            "TencentFaceDrivenTask::Error! fun->requestFaceDrivenFailure, throwable = $e"
        )
        // This override maps failures to -4 or -3 and labels them as enqueue failures in its
        // events.
        if (e is SocketTimeoutException) {
            callback?.onEvent("tencent_driven_enqueue_failed", "timeout")
            handleError(-4, "timeout")
        } else {
            val msg = e?.message ?: "Unknown"
            callback?.onEvent("tencent_driven_enqueue_failed", msg)
            handleError(-3, msg)
        }
    }

    override fun onFaceDrivenFailure(e: Throwable?) {
        val msg = e?.message ?: "Unknown"
        Log.e(TAG, "TencentFaceDrivenTask::Error! fun->cancelFaceDrivenFailure, cause=$msg")
        // `handleError` has already finished the task, so this second call returns through the
        // status-8 guard.
        handleError(-10, msg)
        finish()
    }

    override fun onResultFailure(e: Throwable?) {
        val msg = e?.message ?: "Unknown"
        callback?.onEvent("tencent_driven_job_failed", msg)
        Log.e(TAG, "TencentFaceDrivenTask::getFaceDrivenResultFailure, cause=$msg")
        // Routed through the -6 retry path, so up to two polls are re-sent before the task ends.
        handleError(-6, msg)
    }

    override fun onFaceDrivenResponse(response: Response<FaceDrivenResponse>?) {
        // Once a job id is known (status 4 or later), further enqueue replies are ignored.
        if (status >= 4) {
            return
        }
        val body = response?.body()
        if (body == null || body.c != 200 || body.d == null || body.d.jobId == null) {
            // Server codes 1011 and 1002 get their own events and become -5 and -7. Any other
            // malformed reply becomes -3.
            if (body != null && body.c == 1011) {
                Log.e(
                    TAG,
                    "TencentFaceDrivenTask::Error! fun->requestFaceDrivenSuccess, body.c=" + body.c +
                            ", msg=" + body.m
                )
                handler.removeCallbacksAndMessages(null)
                callback?.onEvent("AIface_loadingPage_no_face_server")
                handleError(-5, "body.c=" + body.c + ", msg=" + body.m)
                return
            } else if (body != null && body.c == 1002) {
                Log.e(
                    TAG,
                    "TencentFaceDrivenTask::Error! fun->requestFaceDrivenSuccess, body.c=" + body.c +
                            ", msg=" + body.m
                )
                callback?.onEvent("AIface_loadingPage_upload_noline")
                handleError(-7, "body.c=" + body.c + ", msg=" + body.m)
                return
            }
            val cause: String = when {
                response == null -> "response=null"
                body == null -> "body=null, code=" + response.code() + ", msg=" + response.message()
                body.d == null -> "code=" + body.c + ", d=null, msg=" + body.m
                body.d.jobId == null -> "code=" + body.c + ", jobId=null, msg=" + body.m
                else -> "code=" + body.c + ", jobId=" + body.d.jobId + ", msg=" + body.m
            }
            callback?.onEvent("tencent_driven_enqueue_failed", cause)
            if (body == null) {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->requestFaceDrivenSuccess, case=$cause")
            } else {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->requestFaceDrivenSuccess, cause=$cause")
            }
            handleError(-3, cause)
            return
        }
        val result = body.d
        // The job id is kept in `resourceUrl` for polling and cancel.
        resourceUrl = result.jobId
        if (resourceUrl != null) {
            status = 4
            progressListener?.invoke(status, this)
            callback?.onTaskUpdated(this)
            // 等待时间与模拟进度
            val second: Float = result.waitTime
            // On the first accepted reply, the wait defaults to 30 s when the server gives none.
            // Progress ticks start, and the first poll comes after a third of the wait, for
            // example 10 s out of 30 s.
            if (waitMillis == 0L) {
                waitMillis = if (second > 0) (second * 1000).toLong() else 30000
                handler.sendEmptyMessageDelayed(100, waitMillis / maxProgress / 5) // 模拟进度
                handler.sendEmptyMessageDelayed(101, waitMillis / 3) // 查询结果
            } else {
                // If a wait time is already set, only a poll is scheduled, after a sixth of the
                // wait.
                handler.sendEmptyMessageDelayed(101, waitMillis / 6)
            }
        }
    }

    override fun onCancelResponse(response: Response<CancelResponse>?) {
        if (response == null) {
            Log.d(TAG, "TencentFaceDrivenTask::cancelFaceDriven，response=null")
        } else if (response.body() == null) {
            Log.d(TAG, "TencentFaceDrivenTask::cancelFaceDriven，body=null")
        } else {
            // The body is read again after the null check, and its code decides only which log
            // line is written.
            val body = response.body()!!
            if (body.c == 200) {
                Log.d(TAG, "TencentFaceDrivenTask::cancel succeed!")
            } else {
                Log.d(
                    TAG,
                    "TencentFaceDrivenTask::body.c=" + body.c + ", body.m=" + body.m
                )
            }
        }
        // Every cancel reply, whether successful or not, ends the task.
        finish()
    }

    override fun onFaceDrivenResult(response: Response<FaceDrivenResult>?) {
        val model = response?.body()
        if (model == null || model.c != 200 || model.d == null) {
            // A timeout-retry code goes through the -6 retry path.
            if (model != null && model.c == TencentErrorCode.TIMEOUT_RETRY.code) {
                val cause: String =
                    if (model.d == null) "code=" + model.c + ", d=null, msg=" + model.m else "code=" + model.c + ", msg=" + model.m
                callback?.onEvent("tencent_driven_job_failed", cause)
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$cause")
                handleError(-6, cause)
                return
            } else if (model != null && (model.c == TencentErrorCode.NO_FACE_DETECTED.code || model.c == TencentErrorCode.FACE_AREA_INVALID.code ||
                model.c == TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code ||
                model.c == TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code)
            ) {
                // Face-related codes are passed through unchanged as the error code, so the caller
                // receives the service's own value.
                handleError(model.c, "picture need reselect")
                return
            }
            val cause: String = when {
                response == null -> "response=null"
                model == null -> "body=null, code=" + response.code() + ", msg=" + response.message()
                model.d == null -> "code=" + model.c + ", d=null, msg=" + model.m
                else -> "code=" + model.c + ", msg=" + model.m
            }
            callback?.onEvent("tencent_driven_job_failed", cause)
            Log.e(TAG, "TencentFaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$cause")
            // A missing body can be retried as -6. Any other bad reply ends the task as -8.
            handleError(if (model == null) -6 else -8, cause)
            return
        }
        // Only a well-formed reply resets the retry budget, so the two retries apply to
        // consecutive failures.
        retryCount = 0
        val data = model.d
        // A positive server wait time replaces `waitMillis` and sets the spacing of later polls.
        if (data.waitTime > 0f) waitMillis = (data.waitTime * 1000).toLong()
        val result = "c=200, status=" + data.jobStatus + ", msg=" + model.m
        when (data.jobStatus) {
            "处理完成" -> {
                handler.removeMessages(100)
                // Simulated progress stops here, and its value becomes the base for download
                // progress.
                lastProgress = progress
                val output = data.videoFaceDrivenOutput
                Log.d(
                    TAG,
                    "TencentFaceDrivenTask::getFaceDrivenResultSuccess output = $output"
                )
                // Downloading moves through statuses 5 and 6. Otherwise the remote URL is reported
                // and the task finishes at 100.
                if (shouldDownload) {
                    downloadVideo(output.videoUrl) // 下载结果视频逻辑
                } else {
                    callback?.onResultUrl(output.videoUrl)
                    progress = 100f
                    callback?.onProgress(progress)
                    callback?.onFinish()
                    finish()
                }
            }
            "处理失败" -> {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$result")
                // Clears all timers before reporting -5, as the failure branch below does before
                // reporting -8.
                handler.removeCallbacksAndMessages(null)
                callback?.onEvent("tencent_driven_job_failed", result)
                handleError(-5, result)
            }
            "其他错误" -> {
                Log.e(TAG, "TencentFaceDrivenTask::Error! fun->getFaceDrivenResultSuccess, cause=$result")
                handler.removeCallbacksAndMessages(null)
                callback?.onEvent("tencent_driven_job_failed", result)
                handleError(-8, result)
            }
            else -> {
                Log.d(
                    TAG,
                    "TencentFaceDrivenTask::getFaceDrivenResultSuccess, result = $result"
                )
                // Any other job status means still running, so any queued poll is replaced by one
                // after a sixth of the current wait.
                handler.removeMessages(101)
                handler.sendEmptyMessageDelayed(101, waitMillis / 6)
            }
        }
    }

    companion object {
        private const val TAG: String = "TencentFaceDrivenTask"
    }
}
