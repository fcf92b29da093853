package com.cydelor.ai.facefusion

import android.content.Context
import android.util.Log
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.downloader.Downloader
import com.cydelor.common.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Face swapping algorithm client
 * @param context The context
 * @param host The host
 *
 */
class FaceFusionClient private constructor(private val context: Context, private val host: String) {
    private var service: FaceFusionApi? = null
    private var downloader: Downloader? = null

    // default request time out
    private var requestTimeoutMillis = 60 * 1000L

    // default download time out
    private var downloadTimeoutMillis = 5 * 60 * 1000L

    // task map
    private val tasks = ConcurrentHashMap<String, FaceFusionTask>()
    private val interceptors = mutableListOf<ResourceResolver>()

    // task state change listener
    private val stateChangeListener: (Int, FaceFusionTask) -> Unit = { state: Int, task: FaceFusionTask ->
        // job finished
        if (state >= 7) {
            // States of 7 or above end the job. The entry is removed only if this string equals
            // the "projectId_modelId" key it was stored under.
            val taskKey = task.coverUrl + "_" + task.signKey
            tasks.remove(taskKey)
            Log.d("FaceFusionClient", "Remove task $taskKey")
        }
    }

    private fun createService(baseUrl: String, signKey: String): FaceFusionApi {
        // Add sign parameters
        fun signRequest(chain: Interceptor.Chain): Response {
            // Seconds, not millis. The same value is signed and sent as timeStamp, so the server
            // can recompute the sign. For example, key "k" at 1700000000 signs "k1700000000".
            val now = System.currentTimeMillis() / 1000
            val t = CacheHelper.sign("$signKey$now")
            val newRequest = chain.request().newBuilder()
                .header("sign", t)
                .header("timeStamp", now.toString())
                .header("version", CacheHelper.getAppVersion(context))
                .build()
            return chain.proceed(newRequest)
        }
        // Create okhttp client
        val client = OkHttpClient.Builder()
            .connectTimeout(requestTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(requestTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(requestTimeoutMillis, TimeUnit.MILLISECONDS)
            .addInterceptor(
                HttpLoggingInterceptor {
                    // The logging interceptor is added before the sign interceptor, so it logs the
                    // request before the sign, timeStamp and version headers are attached.
                    LogUtil.log("FaceFusionService", it)
                }.setLevel(HttpLoggingInterceptor.Level.BODY)
            )
            .addInterceptor(::signRequest)
            .build()

        // Create retrofit
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FaceFusionApi::class.java)
    }

    /**
     * Get task
     * @param projectId Project id
     * @param modelId   Model id
     * @return Task
     */
    fun getTask(projectId: String, modelId: String): FaceFusionTask? {
        val taskKey = "${projectId}_${modelId}"
        Log.d("FaceFusionClient", "Task $taskKey exists? " + tasks.containsKey(taskKey))
        return if (tasks.containsKey(taskKey)) {
            tasks[taskKey]!!
        } else {
            null
        }
    }

    /**
     * Create task
     * @param projectId     Project id
     * @param modelId       Model id
     * @param resourcePath  Resource path
     * @param signKey       Sign key
     * @param needDownload  Need download
     * @param extraParam    Extra param
     * @return Task
     */
    fun createTask(
        projectId: String,
        modelId: String,
        resourcePath: String?,
        signKey: String,
        needDownload: Boolean,
        extraParam: String?
    ): FaceFusionTask {
        // -1 marks a task with no index.
        return createIndexedTask(projectId, modelId, resourcePath, signKey, needDownload, extraParam, -1)
    }

    /**
     * Create task
     * @param projectId     Project id
     * @param modelId       Model id
     * @param resourcePath  Resource path
     * @param signKey       Sign key
     * @param needDownload  Need download
     * @param extraParam    Extra param
     * @param modeType      Indexed type
     * @return Task
     */
    fun createIndexedTask(
        projectId: String,
        modelId: String,
        resourcePath: String?,
        signKey: String,
        needDownload: Boolean,
        extraParam: String?,
        modeType: Int
    ): FaceFusionTask {
        val newTask = FaceFusionTask(context)
        // Built once, on the first task, so the signKey, host and request timeout of that call
        // apply to every later task. Later signKey values are ignored.
        if (service == null) {
            service = createService(host, signKey)
        }
        // Created only when a task first needs it. Earlier tasks without download get a null
        // downloader.
        if (needDownload && downloader == null) {
            downloader = Downloader(requestTimeoutMillis, downloadTimeoutMillis)
        }

        val server = FaceFusionServer(service!!)
        newTask.init(server, projectId, modelId, resourcePath, needDownload, downloader, extraParam, modeType)
        // Every new task gets all resolvers given to the builder.
        if (interceptors.size > 0) {
            newTask.addInterceptors(interceptors)
        }
        newTask.progressListener = stateChangeListener
        // The key is "projectId_modelId", for example "p1_m2". A second task with the same pair
        // replaces the earlier one in the map.
        val taskKey = "${projectId}_${modelId}"
        tasks[taskKey] = newTask
        Log.d("FaceFusionClient", "New task $taskKey")
        return newTask
    }

    /**
     * Build a face swap task client
     * @param context   The context
     * @param host      The host
     */
    class Builder(private val context: Context, private val host: String) {
        private var requestTimeoutMillis = 60 * 1000L
        private var downloadTimeoutMillis = 5 * 60 * 1000L
        private val interceptors = mutableListOf<ResourceResolver>()

        /**
         * Set request time out
         */
        fun setRequestTimeout(timeout: Long, unit: TimeUnit): Builder {
            // A value too large for millis saturates at Long.MAX_VALUE instead of overflowing.
            requestTimeoutMillis = unit.toMillis(timeout)
            return this
        }

        /**
         * Set download time out
         */
        fun setDownloadTimeout(timeout: Long, unit: TimeUnit): Builder {
            downloadTimeoutMillis = unit.toMillis(timeout)
            return this
        }

        fun addInterceptor(interceptor: ResourceResolver): Builder {
            interceptors.add(interceptor)
            return this
        }

        /**
         * Build client
         */
        fun build(): FaceFusionClient {
            // The application context keeps the client from holding a shorter-lived context.
            val client = FaceFusionClient(context.applicationContext, host).apply {
                requestTimeoutMillis = this@Builder.requestTimeoutMillis
                downloadTimeoutMillis = this@Builder.downloadTimeoutMillis
            }
            // This copies the builder's resolvers, so addInterceptor calls after build do not
            // reach this client.
            client.interceptors.addAll(interceptors)
            return client
        }
    }
}
