/*
 * Sends one image URL to a remote super-resolution service and saves the enhanced image locally.
 * startResolution first looks up a process-wide map keyed by the source URL. On a miss it posts a
 * create request, a stored remote URL is downloaded, and a stored local path goes straight to
 * onSuccessCallback. The create reply either carries result URLs at once or, when async is true, a
 * jobId that queryJobStatus polls once a second before downloadHdImage writes the file into
 * mSaveDir. Fields such as imageUrl, jobId and retryCount carry state between these asynchronous
 * callbacks, so one instance runs one flow at a time.
 */
package com.cydelor.ai.resolution

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.downloader.DownloadListener
import com.cydelor.ai.downloader.Downloader
import com.cydelor.common.utils.AppUtil
import com.cydelor.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 超分的完整流程，只支持请求一张给SuperResolution
 */
class SuperResolutionTask(
    private val mSaveDir: String,
    private val host: String,
    private val context: Context,
    private val userId: String,
    private val signKey: String
) {
    /**
     * timeoutMillis sets the connect, write and read timeouts of the API client and is also the
     * first Downloader argument; downloadTimeoutMillis is the second.
     */
    private val timeoutMillis = 60000L // 60秒
    private val downloadTimeoutMillis = 300000L // 5分钟

    // 用于超分的ai api
    private var service: SuperResolutionApi? = null

    // 下载器
    private var downloader: Downloader? = null

    // 用于在超分完成后的回调
    lateinit var onSuccessCallback: (hdUrl: String) -> Unit
    /**
     * Both callbacks are lateinit, so any flow that reaches success or failure before they are
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onFailCallback: () -> Unit

    // 当前流程是否已经创建了超分请求
    private var isCreated = false

    // 正在查询超分结果的次数
    private var retryCount = 0

    // 用于打印日志
    private val logTag = "SuperResolutionTask"

    // 最大查询次数
    private val maxRetryTime = 2

    // 超分图片的下载地址
    private var resultUrl = ""

    // 当前超分任务的jobId
    private var jobId = ""

    // 当前超分图片的Url
    private var imageUrl = ""

    /**
     * 对应原图以及经过超分后的地址
     */
    companion object {
        /**
         * KEY是当前原图的地址
         * VALUE是当前原图对应的超分地址，下载完成后是本地路径
         */
        private val hdUrlCache = mutableMapOf<String, String>()
    }

    /**
     * BODY level sends every header line, including the signed common params, and every JSON body
     * of create and query calls through LogUtil.
     */
    private var loggingInterceptor: HttpLoggingInterceptor? = HttpLoggingInterceptor { message: String ->
        LogUtil.log(logTag, message)
    }.setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * 重置所有字段
     */
    private fun resetFields() {
        // imageUrl and hdUrlCache are left untouched, so a later startResolution for the same
        // image still finds its cached entry.
        resultUrl = ""
        retryCount = 0
        jobId = ""
        isCreated = false
    }

    /**
     * 创建超分服务api
     */
    private fun createApiService(): SuperResolutionApi {
        val timestamp = System.currentTimeMillis() / 1000L
        // A client is built only when service is null, and application interceptors run in the
        // order added, so the logger sees the request after rebuildRequest.
        val client = OkHttpClient.Builder()//创建OkHttpClient对象。
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)//连接超时
            .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)//写入超时
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)//读取超时
            .addInterceptor { chain: Interceptor.Chain -> rebuildRequest(chain) }
            .addInterceptor(loggingInterceptor!!)
            .build()
        // Retrofit rejects a host whose path does not end with "/", throwing
        // IllegalArgumentException here.
        val build = Retrofit.Builder()
            .client(client)
            .baseUrl(host)
            .addConverterFactory(GsonConverterFactory.create()) // 设置用于解析数据的转换器工厂
            .build()
        return build.create(SuperResolutionApi::class.java)
    }

    private fun rebuildRequest(chain: Interceptor.Chain): Response {
        val req = chain.request().newBuilder().build()
        return chain.proceed(req)
    }

    /**
     * 请求创建一个超分的job
     */
    private fun requestCreateJob() {
        val list = mutableListOf<String>()
        list.add(imageUrl)
        val paramsJson = JSONObject()
        val jsonArray = JSONArray()
        // The body is {"imageUrls":[imageUrl]}, a one-element array, matching the
        // one-image-per-task rule.
        jsonArray.put(imageUrl)
        paramsJson.put("imageUrls", jsonArray)
        val requestBody: RequestBody = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            paramsJson.toString()
        )
        val map = buildCommonParams()
        // Retrofit on Android delivers these callbacks on the main thread; if service were null
        // the call would be skipped and no callback would fire.
        service?.createSuperResolution(map, requestBody)?.enqueue(
            object : Callback<NetWorkResult<SuperResolutionInfo>> {
                override fun onFailure(
                    call: Call<NetWorkResult<SuperResolutionInfo>>,
                    t: Throwable
                ) {
                    notifyFailureCallback()
                }

                override fun onResponse(
                    call: Call<NetWorkResult<SuperResolutionInfo>>,
                    response: retrofit2.Response<NetWorkResult<SuperResolutionInfo>>
                ) {
                    // Success needs both an HTTP 2xx with a body and an envelope code of 200;
                    // anything else ends the flow through notifyFailureCallback.
                    if (response.body() != null && response.isSuccessful) {
                        val result = response.body()
                        if (result?.code == 200) {
                            val data = response.body()?.data
                            Log.d(logTag, "createSuperResolution---$data")
                            // A missing async flag leaves isCreated at its reset value false, so
                            // the reply is read as a synchronous result.
                            data?.async?.let { isCreated = it }
                            if (isCreated) {
                                if (!TextUtils.isEmpty(data?.jobId)) {
                                    jobId = data?.jobId ?: ""
                                }
                                // A blank jobId in an async reply leaves jobId empty after reset,
                                // so the flow fails at once instead of polling.
                                if (TextUtils.isEmpty(jobId)) {
                                    notifyFailureCallback()
                                } else {
                                    queryJobStatus()
                                }
                            } else {
                                data?.imageUrls?.let { list ->
                                    if (list.isNotEmpty()) {
                                        // Only the first URL is used, and caching it lets a later
                                        // start for the same image skip the create call; return
                                        // prevents the failure call below.
                                        resultUrl = list[0]
                                        hdUrlCache[imageUrl] = resultUrl
                                        downloadHdImage()
                                        return
                                    }
                                }
                                notifyFailureCallback()
                            }
                        } else {
                            notifyFailureCallback()
                        }
                    } else {
                        notifyFailureCallback()
                    }
                }
            })
    }

    /**
     * 查询超分任务的job状态
     */
    private fun queryJobStatus() {
        // Without a jobId there is nothing to poll, and returning here fires neither callback.
        if (TextUtils.isEmpty(jobId)) {
            return
        }
        val paramsJson = JSONObject()
        paramsJson.put("jobId", jobId)
        val requestBody: RequestBody = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            paramsJson.toString()
        )
        val map = buildCommonParams()
        service?.querySuperResolution(map, requestBody)?.enqueue(
            object : Callback<NetWorkResult<SuperResolutionInfo>> {
                override fun onFailure(
                    call: Call<NetWorkResult<SuperResolutionInfo>>,
                    t: Throwable
                ) {
                    Log.d(logTag, "querySuperResolution---fail retryTime:$retryCount")
                    // failAndReset notifies the caller only when a jobId is set, then clears the
                    // fields.
                    failAndReset()
                }

                override fun onResponse(
                    call: Call<NetWorkResult<SuperResolutionInfo>>,
                    response: retrofit2.Response<NetWorkResult<SuperResolutionInfo>>
                ) {
                    if (response.body() != null && response.isSuccessful) {
                        val result = response.body()
                        if (result?.code == 200) {
                            val info = response.body()?.data
                            Log.d(logTag, "querySuperResolution---retryTime:$retryCount---")
                            Log.d(logTag, "HDInfo:$info")
                            if (!TextUtils.isEmpty(info?.jobStatus)) {
                                when (info?.jobStatus) {
                                    "success" -> {
                                        info?.imageUrls?.let { list ->
                                            if (list.isNotEmpty()) {
                                                resultUrl = list[0]
                                                // A reply for a jobId other than the current one is
                                                // dropped without caching or downloading.
                                                if (!TextUtils.isEmpty(jobId) && jobId == info?.jobId) {
                                                    hdUrlCache[imageUrl] = resultUrl
                                                    downloadHdImage()
                                                }
                                                return
                                            }
                                        }
                                        // A "success" status with null or empty imageUrls is
                                        // treated as a failure.
                                        failAndReset()
                                    }
                                    "cancel" -> {
                                        failAndReset()
                                    }
                                    "doing" -> {
                                        if (!TextUtils.isEmpty(jobId) && jobId == info?.jobId) {
                                            // With maxRetryTime 2: the first "doing" raises
                                            // retryCount to 1, the second to 2, and the third
                                            // fails because 2 < 2 is false, so at most three
                                            // queries about one second apart.
                                            if (retryCount < maxRetryTime) {
                                                retryCount++
                                                CoroutineScope(Dispatchers.Main).launch {
                                                    delay(1000)
                                                    queryJobStatus()
                                                }
                                            } else {
                                                failAndReset()
                                            }
                                        }
                                    }
                                }
                            } else {
                                failAndReset()
                            }
                        } else {
                            failAndReset()
                            Log.d(logTag, "querySuperResolution---code fail")
                        }
                    } else {
                        failAndReset()
                        Log.d(logTag, "querySuperResolution---code fail")
                    }
                }
            })
    }

    /**
     * 下载超分图片
     */
    private fun downloadHdImage() {
        // 时间戳加命名
        val fileName = "HD_${System.currentTimeMillis()}.png"
        // The millisecond timestamp gives each download its own file name, even for the same
        // image.
        val savePath = "${mSaveDir}${File.separator}${fileName}"
        // Both callers store the remote URL under imageUrl before calling this, which the non-null
        // assertion relies on.
        val url = hdUrlCache[imageUrl]!!
        Log.d(logTag, "download start--$url")
        downloader!!.download(url, savePath,
            object : DownloadListener {
                override fun onStart() {

                }

                override fun onProgress(progress: Int) {

                }

                override fun onFinish(localPath: String?) {
                    if (localPath == null) {
                        // A null path is routed through onError with code -9, so failure reporting
                        // and reset happen in one place.
                        onError(-9, "save failed!")
                        Log.d(logTag, "download onFinish localPath = null")
                        return
                    }
                    // Replacing the remote URL with the local path makes later starts for this
                    // image return it directly; fields are reset before the callback, so a
                    // callback that starts another run begins clean.
                    hdUrlCache[imageUrl] = localPath
                    resetFields()

                    onSuccessCallback(localPath)
                    Log.d(logTag, "download---success:$localPath")
                }

                override fun onError(code: Int, message: String?) {
                    // The cache still holds the remote URL here, so the next start for this image
                    // retries only the download.
                    onFailCallback()
                    resetFields()
                    Log.d(logTag, "download---fail:$message")
                }

            })
    }

    /**
     * 构造通用的请求参数
     */
    private fun buildCommonParams(): Map<String, Any> {
        // Seconds, not milliseconds; with timestamp 1234 the sign is CacheHelper.encrypt(signKey +
        // "1234"), and every value is sent as a header string.
        val timeStamp = System.currentTimeMillis() / 1000L
        val encryptToString = CacheHelper.encrypt(signKey + timeStamp)
        val map = mapOf(
            "sign" to encryptToString,
            "timeStamp" to timeStamp,
            "userId" to userId,
            "cp" to context.packageName,
            "platform" to 1,
            "version" to AppUtil.getVersionName(context),
        )
        return map
    }

    /**
     * 通知超分失败
     */
    private fun notifyFailureCallback() {
        // The failure callback runs before the fields are cleared.
        onFailCallback()
        // 清楚超分任务，流程结束
        resetFields()
    }

    /**
     * 流程发生异常，取消超分任务
     */
    private fun failAndReset() {
        // 如果不是刚刚开始，那么需要通知失败并清楚任务，流程结束
        if (!TextUtils.isEmpty(jobId)) {
            // An empty jobId means no job was created yet, so fields are cleared without calling
            // back.
            notifyFailureCallback()
        }
        resetFields()
    }


    /**
     * 开始超分
     */
    fun startResolution(imgUrl: String) {
        Log.d(logTag, "START---$imgUrl")
        // The service and downloader are created once per instance and reused by later starts.
        if (null == service)
            service = createApiService()
        if (null == downloader) {
            downloader = Downloader(timeoutMillis, downloadTimeoutMillis)
        }
        // Overwriting imageUrl while a flow runs would make its pending callbacks cache and
        // download under the new key.
        this.imageUrl = imgUrl
        val hdUrl = hdUrlCache[imgUrl]
        Log.d(logTag, "START---hdUrl:$hdUrl")
        // The cache has three states: absent starts a new job; a value beginning with "http" (any
        // case) is a remote URL still to download; anything else is a downloaded local path.
        if (null == hdUrl) {
            // 缓存没有，需要新建一个超分任务
            requestCreateJob()
        } else if (hdUrl.startsWith("http", true)) {
            // 缓存命中但是还没下载
            // 开始异步任务下载超分图片
            downloadHdImage()
        } else {
            // 已经超分并下载完成
            onSuccessCallback(hdUrl)
            // 此时无需重置，因为该超分已经下载完成，这个地址需要一直保存
        }
    }
}
