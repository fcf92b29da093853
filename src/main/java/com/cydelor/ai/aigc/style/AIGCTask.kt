/*
 * Runs one image-stylization job against a remote server. It compresses local images, reusing
 * cached copies, then uploads any image without a cached remote url, submits a generation request,
 * polls for the job result and can download that result. Server replies arrive through the
 * AigcCallback overrides, which move a numeric status from 1 up to 6 (7 on abort, 8 on release),
 * report each step to progressListener and start the next one. A main-looper handler drives a
 * simulated progress bar and timed status polls paced by the server's wait estimate. notifyError
 * retries poll errors coded 5000 and otherwise reports and releases. initialize must run first,
 * and release ends the task for good.
 */
package com.cydelor.ai.aigc.style

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.aigc.AIGCResponse
import com.cydelor.ai.aigc.AIGCResult
import com.cydelor.ai.aigc.AIGCServer
import com.cydelor.ai.aigc.AigcCallback
import com.cydelor.ai.aigc.CacheCompressData
import com.cydelor.ai.aigc.CacheData
import com.cydelor.ai.aigc.CancelResponse
import com.cydelor.ai.aigc.UploadImageResponse
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.compressor.Compressor
import com.cydelor.ai.compressor.constraint.format
import com.cydelor.ai.compressor.constraint.resolution
import com.cydelor.ai.compressor.constraint.size
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import com.cydelor.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The instance is also the server listener: start and startByUrl register it with
 * mService.setListener(this) and release clears it, so the overrides below receive replies only
 * between those points.
 */
class AIGCTask(private val mContext: Context) : AIGCTaskBase(), AigcCallback {

    /**
     * Five minutes, measured from lastRequestTime by each status poll in TaskHandler.
     */
    private val timeoutMillis = 5 * 60 * 1000L
    private lateinit var mService: AIGCServer
    private var paused = false
    private var saveToLocal: Boolean = false
    /**
     * Ceiling for the simulated progress ticker; initialize sets 90 when saving locally and 95
     * otherwise, and the last stretch to 100 comes from the download or the finish step.
     */
    private var maxProgress = 90
    private var downloader: Downloader? = null
    /**
     * Server's estimated job duration in milliseconds; it paces both the progress ticker and the
     * poll interval, and stays 0 until a response supplies an estimate.
     */
    private var waitTime: Long = 0
    /**
     * Progress value when the result arrives, used as the floor for download progress.
     */
    private var baseProgress = 0f
    private var mode = 0
    private var outputDir: String? = null
    /**
     * Counts consecutive 5000 errors; notifyError allows two re-polls, and getAIGCResultSuccess
     * resets the count on any 200 result.
     */
    private var retryCount = 0
    private var lastRequestTime: Long = 0L
    private val interceptors = ArrayList<ResourceResolver>()
    /**
     * One (cache key, remote url) pair per compressed image, in the same order; an empty url marks
     * an image whose upload is still pending.
     */
    private val uploadedImages: ArrayList<Pair<String, String>> = ArrayList()
    /**
     * Starts as the source files and is overwritten slot by slot with compressed or cached copies;
     * its own lock guards it against release.
     */
    private val compressedImages: ArrayList<File> = ArrayList<File>()

    override val taskType: Int get() {
        return 4
    }

    //当前状态结果回调
    private val handler = TaskHandler(Looper.getMainLooper())

    /**
     * Called with the new status value on transitions, sometimes from the IO coroutine rather than
     * the main thread.
     */
    var progressListener: ((process_status: Int, task: AIGCTask) -> Unit)? = null

    // 暂停时记下的待执行任务
    private var pendingProgressTask: Runnable? = null
    private var pendingQueryTask: Runnable? = null

    /**
     * Runs on the main looper: message 100 advances the fake progress by one step and message 101
     * polls the job status. notifyError and getAIGCResultSuccess remove queued 101 messages before
     * posting a new one, which keeps a single poll pending.
     */
    inner class TaskHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // While paused, the tick is parked in pendingProgressTask instead of run, and
                    // the ticker chain stops because no new 100 message is posted; a later tick
                    // overwrites the parked runnable.
                    if (paused) {
                        pendingProgressTask = Runnable { updateProgress() }
                    } else {
                        updateProgress()
                    }
                }
                //status
                101 -> {
                    val nowTime = System.currentTimeMillis()
                    // Measured from lastRequestTime, which is set when the job id arrives in
                    // requestAIGCSuccess or startByUrl and reset to 0 by release. A poll more than 5 minutes
                    // after that cancels the job and reports 32900 instead of querying.
                    if (nowTime - lastRequestTime > timeoutMillis) {
                        abortTask()
                        notifyError(32900, "timeout")
                    } else if (paused) {
                        pendingQueryTask = Runnable { queryStatus() }
                    } else {
                        queryStatus()
                    }
                }
            }
        }

        /**
         * Each tick adds 0.2 and re-posts itself until progress reaches maxProgress, with a delay
         * of waitTime / maxProgress / 5 that spreads the climb over about waitTime. Example:
         * waitTime 30000 and maxProgress 90 give 30000/90 = 333, then 333/5 = 66 ms per tick, so
         * 450 ticks of 0.2 take about 29.7 seconds.
         */
        private fun updateProgress() {
            progress += 0.2f
            callback?.onProgress(progress)
            if (progress < maxProgress) {
                sendEmptyMessageDelayed(100, (waitTime / maxProgress / 5))
            }
        }

        /**
         * Asks the server for the job result, with resourceUrl as the job id and outputPath as the
         * key argument. If either id is empty or outputPath is null, nothing is sent and the poll
         * chain stops until something posts 101 again.
         */
        private fun queryStatus() {
            if (!TextUtils.isEmpty(resourceUrl) && !TextUtils.isEmpty(userId)) {
                outputPath?.let { mService.requestAIGCResult(mContext, userId, resourceUrl!!, it) }
            }
        }
    }

    /**
     * 下载视频
     *
     * @param url 视频在线url
     */
    private fun downloadVideo(url: String) {
        Log.d("AIGCTask", "AIGCTask::download video url=$url")
        // The file name is the current time in milliseconds, joined to outputDir; start trims a
        // trailing separator from outputDir, so the join yields exactly one separator.
        val fileName = "${System.currentTimeMillis()}.png"
        val savePath = "$outputDir${File.separator}$fileName"
        // Status 5 marks the download, which uses the downloader passed to initialize.
        status = 5

        progressListener?.invoke(status, this@AIGCTask)
        downloader!!.download(url, savePath, object : DownloadListener {
            override fun onStart() {
                callback?.onWarning(url)
            }

            override fun onProgress(progress: Int) {
                // Maps the downloader's 0 to 100 onto the range from baseProgress to 100. Example:
                // baseProgress 60 and download 50 give 60 + 50 * 40 / 100 = 80.
                this@AIGCTask.progress =
                    baseProgress + progress * (100 - baseProgress) / 100.0f
                callback?.onProgress(this@AIGCTask.progress)
            }

            override fun onError(code: Int, msg: String?) {
                val message = msg ?: "Unknown"
                Log.e(
                    "AIGCTask", "AIGCTask::Error! fun->downloadVideo, download video failure, msg=$message"
                )
                notifyError(code, message)
            }

            override fun onFinish(localPath: String?) {
                // A null local path counts as a failed save and goes through onError, which
                // reports 434100 and releases.
                if (localPath == null) {
                    onError(434100, "save failed!")
                    return
                }
                Log.d("AIGCTask", "AIGCTask::download save path=$localPath")
                // Status 6 marks the saved file; the local path is reported as the result url and
                // kept in thumbnailUrl before release clears the callback.
                status = 6
                progressListener?.invoke(status, this@AIGCTask)

                progress = 100.0f
                callback?.onProgress(progress)
                callback?.onResultUrl(localPath)
                thumbnailUrl = localPath
                callback?.onFinish()
                release()
            }
        })
    }

    /**
     * 抛出异常提示
     */
    private fun notifyError(error: Int, msg: String) {
        // Only code 5000, which comes from failed or body-less result polls, is retried: the first
        // two occurrences re-post a poll after one second, and the third consecutive one is
        // reported. Example: retryCount 0 becomes 1 and then 2, and the next 5000 reports and
        // releases.
        if (error == 5000) {
            if (retryCount < 2) {
                //重试
                handler.removeMessages(101)
                handler.sendEmptyMessageDelayed(101, 1000L)
                retryCount++
            } else {
                handler.removeMessages(100)
                handler.removeMessages(101)
                callback?.onStatusChanged(error, msg)
                release()
            }
        } else {
            // Every other code stops the ticker and polls, reports through onStatusChanged and
            // releases, so the task cannot continue after an error.
            handler.removeMessages(100)
            handler.removeMessages(101)
            callback?.onStatusChanged(error, msg)
            release()
        }
    }

    /**
     * Stores the estimate and passes the same milliseconds to callback.onTimeUpdate.
     */
    private fun setWaitTime(ms: Long) {
        waitTime = ms
        callback?.onTimeUpdate(ms)
    }

    /**
     * Needs initialize to have run and status to be 0, so a task that has started, finished or
     * been released ignores the call. maxSize is in bytes, and destWidth and destHeight bound the
     * compressed resolution.
     */
    fun start(
        srcImagesPath: List<String>,
        params: HashMap<String, String>, destWidth: Int = 1280,
        destHeight: Int = 1280,
        maxSize: Long = 1024L * 1024L // 1M 特别说明这里是字节为单位
    ) {
        if (status > 0) {
            return
        }
        // Saving locally requires an output directory, and a trailing separator is dropped, so
        // "/a/b/" becomes "/a/b".
        if (saveToLocal) {
            if (outputDir.isNullOrEmpty()) {
                notifyError(31100, "invalid parameter")
                return
            } else {
                val temp: String = outputDir!!
                if (temp.endsWith(File.separator)) {
                    outputDir = temp.substring(0, temp.length - 1)
                }
            }
        }

        // A generation needs params and a template id; if either is missing, 31400 is reported.
        if (params.isEmpty() || TextUtils.isEmpty(templateId)) {
            notifyError(
                31400, "invalid parameter"
            )
            return
        }

        // The return inside forEach leaves start itself, so the first missing file reports 31500
        // and nothing is launched.
        srcImagesPath.forEach {
            if (!File(it).exists()) {
                notifyError(31500, "invalid parameter")
                return
            }
        }
        // resultUrls keeps the original source paths; uploadFaceImageSuccess later reports them
        // alongside the compressed ones.
        resultUrls.clear()
        resultUrls.addAll(srcImagesPath)
        mService.setListener(this)
        compressedImages.clear()
        // Compression, cache lookups and the first server call run on the IO dispatcher, so
        // callbacks fired from this block run off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            for (i in srcImagesPath.indices) {
                compressedImages.add(File(srcImagesPath[i]))
            }

            status = 1
            progressListener?.invoke(status, this@AIGCTask)

            callback?.onStart()
            // release may already have run during onStart; status 8 is checked here and again
            // before every write to compressedImages.
            if (status == 8) return@launch

            // release() may clear the list on the main thread meanwhile, so the loop walks a copy
            // and writes back under the lock only while the task is not released.
            synchronized(compressedImages) { compressedImages.toList() }.forEachIndexed { index, image ->
                if (image.exists()) {
                    // The compression cache key is derived from the source path string, so the
                    // lookup depends on the path and not on the file's content.
                    val md5 = CacheHelper.getStringMd5(srcImagesPath[index])

                    val cacheCompressData = CacheHelper.getCache(mContext,md5,CacheCompressData::class.java)

                    if (cacheCompressData != null){
                        LogUtil.c("AIGCTask"," compress has cache:" +cacheCompressData.path + ",md5:"+md5)
                        if (File(cacheCompressData.path).exists()){
                            LogUtil.c("AIGCTask"," compress file is exists："+cacheCompressData.path)
                        }else{
                            LogUtil.c("AIGCTask"," compress file not found："+cacheCompressData.path)
                        }
                    }else{
                        LogUtil.c("AIGCTask"," compress no cache:"+",md5:"+md5)
                    }
                    // 缓存有效期 12 小时
                    if (cacheCompressData != null && System.currentTimeMillis() - cacheCompressData.t < 43200000L && !TextUtils.isEmpty(cacheCompressData.path) && File(cacheCompressData.path).exists()){
                        // A cached copy is used only when its entry is within the window, names a
                        // non-empty path, and that file still exists.
                        LogUtil.c("AIGCTask","find compress image")
                        synchronized(compressedImages) {
                            if (status == 8) return@launch
                            compressedImages[index] = File(cacheCompressData.path)
                        }
                    }else {
                        // Otherwise any stale entry is removed before the image is compressed
                        // again.
                        cacheCompressData?.run {
                            LogUtil.c("AIGCTask","expire,delete compress file")
                            CacheHelper.removeCache(mContext,md5)
                        }
                        // The compressed file is a JPEG within destWidth by destHeight and maxSize
                        // bytes; it replaces the source in the same slot and is cached with the
                        // current time.
                        val file = Compressor.compress(mContext, image) {
                            resolution(destWidth, destHeight) // ok to scale
                            format(Bitmap.CompressFormat.JPEG)
                            size(maxSize)
                        }
                        synchronized(compressedImages) {
                            if (status == 8) return@launch
                            compressedImages[index] = file
                        }
                        CacheHelper.putCache(mContext,md5, CacheCompressData(file.absolutePath,md5,System.currentTimeMillis()))
                        LogUtil.c("AIGCTask"," compress add image path:" +file.absolutePath + ",md5:"+md5)
                    }
                } else {
                    // A source that is gone by this point ends the task with 31600, which releases
                    // it.
                    notifyError(
                        31600, "file does not exist!"
                    )
                    return@launch
                }
            }
            if (status == 8) return@launch
            // mapPaths lets the callback substitute paths: only non-empty entries naming an
            // existing file replace the slot with the same index, and a null result leaves every
            // slot unchanged.
            callback?.mapPaths(compressedImages.map { it.absolutePath })?.let {
                it.forEachIndexed { index, path ->
                    if (!TextUtils.isEmpty(path)) {
                        val file = File(path)
                        if (file.exists()) {
                            compressedImages[index] = file
                        }
                    }
                }
            }

            //step1. 检测是否已上传（cache存在），已上传的不再上传
            val waitUploadFileList = ArrayList<Pair<String, String>>()
            synchronized(compressedImages) { compressedImages.toList() }.forEach { file ->
                //文件的md5作为key
                val keyRaw = CacheHelper.getFileMd5(file)
                // The upload cache is keyed by CacheHelper.getFileMd5 of the compressed file plus
                // a _fusion suffix, so matching files share one uploaded url within the cache
                // window.
                val keyId = "${keyRaw}_fusion"
                val pathCache = CacheHelper.getCache(mContext,keyId,CacheData::class.java)

                // A cached url is reused only if it is fresh and non-empty; otherwise the stale
                // entry is dropped and the file joins the upload list.
                if (pathCache != null && System.currentTimeMillis() - pathCache.t < 43200000L && !TextUtils.isEmpty(pathCache.url)) {
                    uploadedImages.add(Pair(keyId, pathCache.url))
                } else {
                    pathCache?.run {
                        CacheHelper.removeCache(mContext,keyId)
                    }
                    waitUploadFileList.add(Pair(keyId, file.absolutePath))
                    //发起upload的时候，先放进去，后面成功之后再填充值
                    uploadedImages.add(Pair(keyId, ""))
                }
            }
            //step2. 判断，如果已上传，直接请求aigc，否则开始上传图片

            if (waitUploadFileList.size > 0) {
                // Each pending file becomes one multipart part under the form name "files", named
                // by its cache key; a part whose creation throws NullPointerException is left out.
                val upLoadList = ArrayList<MultipartBody.Part>(waitUploadFileList.size)
                waitUploadFileList.forEach { c ->
                    var body: MultipartBody.Part? = null
                    try {
                        body = CacheHelper.createMultipartPart(c.second, "files", c.first)
                    } catch (e: NullPointerException) {
                    }
                    body?.let { upLoadList.add(it) }
                }
                // If no part could be built, the task fails with 31700 instead of sending an empty
                // upload.
                if (upLoadList.isEmpty()) {
                    Log.e(
                        "AIGCTask",
                        "AIGCTask::Error! fun->requestAIGC params error, finish"
                    )
                    notifyError(
                        31700, "internal error!"
                    )
                    return@launch
                }
                status = 2
                progressListener?.invoke(status, this@AIGCTask)

                callback?.onOutputsReady(srcImagesPath, compressedImages.map { it.absolutePath })
                callback?.onEvent("AIface_loadingPage_upload")
                // Status 2 waits for uploadFaceImageSuccess or uploadFaceImageFailure, which
                // continue the flow.
                mService.uploadFaceImage(mContext,userId, outputPath, upLoadList)
            } else {
                // When every image has a cached url, the upload step is skipped and the generation
                // request goes out directly, with the urls in image order.
                status = 3
                progressListener?.invoke(status, this@AIGCTask)

                callback?.onResultsReady(srcImagesPath, compressedImages.map { it.absolutePath }, uploadedImages.map { it.second })
                mService.requestAIGC(mContext,userId, outputPath, params, uploadedImages.map { it.second }, mode)
            }
        }
    }

    /**
     * Resumes an existing job by its id: it skips compression and upload, sets status 4 and
     * queries the result once, with url as the job id. Any further polls are scheduled by
     * getAIGCResultSuccess. The call does nothing unless status is 0.
     */
    fun startByUrl(url: String?, userid: String, signKey: String) {
        if (status == 0) {
            if (url.isNullOrEmpty()) {
                notifyError(-1, "invalid parameter")
                return
            }
            if (saveToLocal) {
                if (outputDir.isNullOrEmpty()) {
                    notifyError(-1, "invalid parameter")
                    return
                } else {
                    val temp: String = outputDir!!
                    if (temp.endsWith(File.separator)) {
                        outputDir = temp.substring(0, temp.length - 1)
                    }
                }
            }
            resourceUrl = url
            // Starting the timeout clock here makes the five-minute limit apply to the resumed job
            // as well.
            lastRequestTime = System.currentTimeMillis()
            userId = userid
            mService.setListener(this)
            status = 4

            mService.requestAIGCResult(mContext,userid, url, signKey)
        }
    }

    /**
     * Maps transport exceptions to 1121xx codes. The narrower types are matched before
     * IOException, which they extend, so their specific codes take effect. Any other throwable, or
     * null, reports code 0 with an empty message.
     */
    override fun uploadFaceImageFailure(t: Throwable?) {
        Log.e("AIGCTask", "AIGCTask::Error! fun->requestAIGCFailure, throwable = $t")
        val code: Int
        val message: String
        when (t) {
            is SocketTimeoutException -> {
                code = 112100
                message =
                    "Timeout - Please check your internet connection"
            }
            is UnknownHostException -> {
                code = 112200
                message =
                    "Unable to make a connection. Please check your internet"
            }
            is ConnectionShutdownException -> {
                code = 112300
                message =
                    "Connection shutdown. Please check your internet"
            }
            is IOException -> {
                code = 112400
                message = "Server is unreachable, please try again later."
            }
            is IllegalStateException -> {
                code = 112700
                message =
                    "IllegalStateException"
            }
            else -> {
                code = 0
                message = ""
            }
        }
        notifyError(code, message)
    }

    /**
     * A body with c 200 and urls fills the placeholders, any other body reports 120000 + c, and a
     * missing body reports 110000 + the HTTP code.
     */
    override fun uploadFaceImageSuccess(response: Response<UploadImageResponse>?) {
        val body = response?.body()
        val code: Int
        if (body != null) {
            // Each returned url fills the earliest empty slot and is saved in the upload cache, so
            // urls are matched to placeholders by position. Example: slots (k1,u1),(k2,""),(k3,"")
            // with d = [x, y] give k2 the url x and k3 the url y.
            if (body.c == 200 && body.d.isNotEmpty()) {
                //获取到上传后的图片url
                body.d.forEach {

                    val url = it

                    //存第二个元素
                    //res_0509_018061b76e5011ef82630800200c9a66_fusion 对应的url地址
                    var index = uploadedImages.size - 1

                    when (index >= 0) {
                        true -> {
                            for (i in 0..index) {
                                if (TextUtils.isEmpty(uploadedImages[i].second)) {
                                    val key = uploadedImages[i].first
                                    //更新状态
                                    uploadedImages[i] = Pair(key, url)
                                    //保存一下已上传的图片地址
                                    CacheHelper.putCache(mContext, key, CacheData(url, key, System.currentTimeMillis()))
                                    break
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }
                // With every url in place, status moves to 3; the generation request is sent only
                // if outputPath is set.
                status = 3
                progressListener?.invoke(status, this@AIGCTask)
                callback?.onResultsReady(resultUrls, compressedImages.map { it.absolutePath }, uploadedImages.map { it.second })
                //执行风格化
                outputPath?.let { mService.requestAIGC(mContext,userId, it, params, uploadedImages.map { pair-> pair.second }, mode) }
                return
            } else if (body.d == null) {
                val msg = "code=" + body.c + ", body.d(url)=null, msg=" + body.m
                callback?.onEvent("AIface_loadingPage_upload_failed", msg)
                Log.e(
                    "AIGCTask",
                    "AIGCTask::Error! fun->uploadFaceImageSuccess, cause= $msg"
                )
                // Example: body c 500 reports 120500.
                notifyError(120000 + body.c, msg)
                return
            } else {
                val msg = "code=" + body.c + ", msg=" + body.m
                callback?.onEvent("AIface_loadingPage_upload_failed", msg)
                Log.e(
                    "AIGCTask",
                    "AIGCTask::Error! fun->uploadFaceImageSuccess, cause= $msg"
                )
                notifyError(120000 + body.c, msg)
                return
            }
        }
        // Example: HTTP 404 with no parsable body reports 110404, and a null response reports
        // 110000.
        val msg = when (response) {
            null -> {
                code = 0
                "response=null"
            }
            else -> when (response.body()) {
                null -> {
                    code = response.code()
                    "body=null, code=" + response.code() + ", msg=" + response.message()
                }
                else -> {
                    code = response.code()
                    "code=" + response.code() + ", msg=" + response.message()
                }
            }
        }
        callback?.onEvent("AIface_loadingPage_upload_failed", msg)
        Log.e("AIGCTask", "AIGCTask::Error! fun->uploadFaceImageSuccess, case=$msg")
        notifyError(110000 + code, msg)
    }

    /**
     * notifyError already releases the task, so the release that follows returns at once because
     * status is 8.
     */
    override fun cancelAIGCFailure(t: Throwable?) {
        val msg = t?.message ?: "Unknown"
        Log.e("AIGCTask", "AIGCTask::Error! fun->cancelAIGCFailure, cause=$msg")
        notifyError(7000, msg)
        release()
    }

    /**
     * Every reply, whatever its content, is only logged and then the task is released.
     */
    override fun cancelAIGCSuccess(response: Response<CancelResponse>?) {
        when {
            response == null -> Log.d("AIGCTask", "AIGCTask::cancelAIGC，response=null")
            response.body() == null -> Log.d("AIGCTask", "AIGCTask::cancelAIGC，body=null")
            else -> {
                val body = response.body()!!
                if (body.c == 200) {
                    Log.d("AIGCTask", "AIGCTask::cancel succeed!")
                } else {
                    Log.d(
                        "AIGCTask", "AIGCTask::body.c=" + body.c + ", body.m=" + body.m
                    )
                }
            }
        }
        release()
    }

    /**
     * Handles each status poll: a body with c 200 and data resets retries, converts the wait
     * estimate from seconds to milliseconds and branches on jobStatus.
     */
    override fun getAIGCResultSuccess(response: Response<AIGCResult>?) {
        val result = response?.body()
        if (result != null ) {
            val output = result.d
            if (result.c != 200 || output == null) {
                val msg = if (output == null) {
                    "code=" + result.c + ", d=null, msg=" + result.m
                } else {
                    "code=" + result.c + ", msg=" + result.m
                }
                Log.e("AIGCTask", "AIGCTask::Error! fun->getAIGCResultSuccess, cause=$msg")
                // Example: c 401 reports 320401, which is not retried.
                notifyError(320000 + result.c, msg)
                return
            }
            retryCount = 0

            if (output.waitTime > 0) {
                setWaitTime((output.waitTime * 1000).toLong())
            }

            val msg = "c=200, status=" + output.jobStatus + ", msg=" + result.m
            when (output.jobStatus) {
                "success" -> {
                    // Stops the ticker and records the current progress as the base for download
                    // progress; only the first entry of responseUrls is used.
                    handler.removeMessages(100)
                    baseProgress = progress
                    Log.d("AIGCTask", "AIGCTask::getAIGCResultSuccess output = $output")
                    val url = output.responseUrls[0]
                    this.previewUrl = url
                    if(saveToLocal){
                        //下载视频
                        downloadVideo(url)
                    }else{
                        //不下载
                        callback?.onResultUrl(url)
                        progress = 100.0f
                        callback?.onProgress(progress)
                        callback?.onFinish()
                        release()
                    }
                }
                "fail" -> {
                    // A failed job clears every queued message and reports 323000 with the
                    // server's reason.
                    Log.e("AIGCTask", "AIGCTask::Error! fun->getAIGCResultSuccess, cause=$msg")
                    handler.removeCallbacksAndMessages(null)
                    notifyError(323000, output.jobReason)
                }
                "其他错误" -> {
                    Log.e("AIGCTask", "AIGCTask::Error! fun->getAIGCResultSuccess, cause=$msg")
                    handler.removeCallbacksAndMessages(null)
                    notifyError(-8, msg)
                    notifyError(323100, output.jobReason)
                }
                else -> {
                    // Any other job status means the job is still running, so the next poll is
                    // scheduled after waitTime / 6 and never sooner than 3 seconds. Example: a
                    // waitTime of 30000 gives 5000 ms, and 12000 gives 2000, which is raised to
                    // 3000.
                    Log.d(
                        "AIGCTask",
                        "AIGCTask::getAIGCResultSuccess, result = $msg"
                    )
                    handler.removeMessages(101)
                    handler.sendEmptyMessageDelayed(
                        101,
                        (waitTime / 6).coerceAtLeast(3000L)
                    )
                }
            }
            return
        }

        // Without a body, the poll is reported as 5000, which notifyError retries twice before
        // giving up.
        val msg = when (response) {
            null -> "response=null".also {
            }
            else -> when (response.body()) {
                null -> "body=null, code=" + response.code() + ", msg=" + response.message()
                    .also { response.code() }
                else -> "code=" + response.code() + ", msg=" + response.message()
                    .also { response.code() }
            }
        }
        Log.e("AIGCTask", "AIGCTask::Error! fun->getAIGCResultSuccess, cause=$msg")
        notifyError(5000, msg)
    }

    /**
     * Uses the same mapping as uploads, with 2121xx codes for failures of the generation request.
     */
    override fun requestAIGCFailure(t: Throwable?) {
        Log.e("AIGCTask", "AIGCTask::Error! fun->requestAIGCFailure, throwable = $t")
        val code: Int
        val message: String
        when (t) {
            is SocketTimeoutException -> {
                code = 212100
                message =
                    "Timeout - Please check your internet connection"
            }
            is UnknownHostException -> {
                code = 212200
                message =
                    "Unable to make a connection. Please check your internet"
            }
            is ConnectionShutdownException -> {
                code = 212300
                message =
                    "Connection shutdown. Please check your internet"
            }
            is IOException -> {
                code = 212400
                message = "Server is unreachable, please try again later."
            }
            is IllegalStateException -> {
                code = 212700
                message =
                    "IllegalStateException"
            }
            else -> {
                code = 0
                message = ""
            }
        }
        notifyError(code, message)
    }

    /**
     * Transport failures of a poll also use 5000, so they share the retry allowance.
     */
    override fun getAIGCResultFailure(t: Throwable?) {
        val msg = t?.message ?: "Unknown"
        Log.e("AIGCTask", "AIGCTask::getAIGCResultFailure, cause=$msg")
        notifyError(5000, msg)
    }

    /**
     * Replies that arrive once status has reached 4 are ignored, so a late duplicate cannot
     * restart the ticker or the polling.
     */
    override fun requestAIGCSuccess(response: Response<AIGCResponse>?) {
        val msg: String
        if (this.status >= 4) {
            return
        }

        val body = response?.body()
        var code = 0

        if (body != null) {
            val data = body.d
            // Success needs c 200, data and a job id; the job id becomes resourceUrl and the
            // timeout clock starts.
            if (body.c == 200 && data != null && data.jobId != null) {
                lastRequestTime = System.currentTimeMillis()
                this.resourceUrl = data.jobId
                if (this.resourceUrl != null) {
                    this.status = 4
                    progressListener?.invoke(status, this@AIGCTask)
                    callback?.onTaskUpdated(this@AIGCTask)
                    val ms = data.waitTime
                    // On the first estimate, the ticker starts and the first poll comes after a
                    // third of the wait. Example: data.waitTime 0 gives the 30000 ms default, a
                    // tick every 30000/90/5 = 66 ms when maxProgress is 90, and a first poll after
                    // 10000 ms.
                    if (this.waitTime == 0L) {
                        setWaitTime(if (ms > 0) (ms * 1000).toLong() else 30000)
                        handler.sendEmptyMessageDelayed(
                            100,
                            (this.waitTime / maxProgress / 5)
                        )
                        handler.sendEmptyMessageDelayed(
                            101,
                            waitTime / 3
                        )
                    } else {
                        // If an estimate already exists, only polling starts, at waitTime / 6 with
                        // a 3-second floor.
                        handler.sendEmptyMessageDelayed(
                            101,
                            (waitTime / 6).coerceAtLeast(3000L)
                        )
                    }
                }
                return
            }
            msg = if (data == null) {
                "code=" + body.c + ", d=null, msg=" + body.m
            } else if (data.jobId == null) {
                "code=" + body.c + ", jobId=null, msg=" + body.m
            } else {
                "code=" + body.c + ", jobId=" + data.jobId + ", msg=" + body.m
            }
            Log.e("AIGCTask", "AIGCTask::Error! fun->requestAIGCSuccess, cause=$msg")
            // Example: c 403 reports 220403.
            notifyError(220000 + body.c, msg)
            return
        } else {
            msg = if (response == null) {
                "response=null".also {
                }
            } else if (response.body() == null) {
                code = response.code()
                "body=null, code=" + response.code() + ", msg=" + response.message()
            } else {
                code = response.code()
                "code=" + response.code() + ", msg=" + response.message()
            }
        }
        Log.e("AIGCTask", "AIGCTask::Error! fun->requestAIGCSuccess, case=$msg")
        // Example: HTTP 500 with no body reports 210500, and a null response reports 210000.
        notifyError(210000 + code, msg)
    }

    /**
     * Resolvers are only collected here.
     */
    fun addInterceptors(interceptors: List<ResourceResolver>) {
        this.interceptors.addAll(interceptors)
    }

    /**
     * Sends a cancel only when a job id, a user id and outputPath exist; the cancel reply then
     * releases the task. Status becomes 7 only if it is below 7, so a released task stays at 8.
     */
    fun abortTask() {
        if (!TextUtils.isEmpty(resourceUrl) && !TextUtils.isEmpty(userId)) {
            outputPath?.let { mService.cancelAIGC(mContext, resourceUrl!!, userId, it) }
        }
        handler.removeCallbacksAndMessages(null)
        if (status < 7) {
            status = 7
            progressListener?.invoke(status, this@AIGCTask)
        }
    }

    /**
     * Returns at once when status is already 8, so repeated calls have no effect. Clearing the
     * server listener and the callback stops later replies and download events from reaching the
     * caller, and the list is cleared under the same lock the compression coroutine uses.
     */
    fun release() {
        if (status == 8) return
        handler.removeCallbacksAndMessages(null)
        mService.setListener(null)
        callback = null
        status = 8
        progressListener?.invoke(status, this@AIGCTask)
        uploadedImages.clear()
        synchronized(compressedImages) { compressedImages.clear() }
        lastRequestTime = 0L
    }

    /**
     * Must run before start or startByUrl, because mService is set only here. signKey is stored in
     * outputPath and passed as the key argument of the server calls.
     */
    fun initialize(
        service: AIGCServer, templateId: String?, params: HashMap<String, String>,
        saveToLocal: Boolean, downloader: Downloader?, outputDir: String?,
        userid: String, signKey: String, mode: Int
    ) {
        this.mService = service
        this.params = params
        this.templateId = templateId
        this.userId = userid

        this.mode = mode
        this.saveToLocal = saveToLocal
        this.downloader = downloader

        // When saving locally, this leaves room above the ticker ceiling for download progress.
        maxProgress = if (this.saveToLocal) 90 else 95

        this.outputDir = outputDir

        this.outputPath = signKey
    }
}
