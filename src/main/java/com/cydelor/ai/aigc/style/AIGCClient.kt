/*
 * Keeps a registry of AIGC generation tasks that share one Retrofit service, created lazily, and,
 * when needed, one Downloader. Builder collects the request and download timeouts in milliseconds,
 * and build() copies them into a new client. createTask() forwards to createTaskInternal(), which
 * initializes an AIGCTask, attaches the resolvers and the shared state listener, and stores the
 * task under "templateId_userid". Callers find or drop tasks through getTask(), getFirstTask() and
 * removeTask(), which use the same key format.
 */
package com.cydelor.ai.aigc.style

import android.content.Context
import android.util.Log
import com.cydelor.ai.aigc.AIGCServer
import com.cydelor.ai.aigc.AigcApi
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.downloader.Downloader
import com.cydelor.common.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Private constructor: instances come only from Builder.build(), which passes the application
 * context so the client never holds an Activity.
 */
class AIGCClient private constructor(private val context: Context, private val host: String) {
    /**
     * Default 300000 ms is 5 minutes. Builder overwrites both timeouts right after construction,
     * before any task can exist.
     */
    private var downloadTimeout: Long = 300000L
    private var requestTimeout: Long = 60000L
    /**
     * Built on the first createTaskInternal() call and reused by every later task.
     */
    private var service: AigcApi? = null
    /**
     * Stays null until some task passes needDownload = true; after that, every task receives this
     * same instance, even one with needDownload = false.
     */
    private var downloader: Downloader? = null
    /**
     * Filled only by Builder.build() and handed to each new task through addInterceptors() when it
     * is non-empty.
     */
    private val listeners = mutableListOf<ResourceResolver>()

    init {
        context.packageName
    }

    private val loggingInterceptor =
        HttpLoggingInterceptor({ message -> logMessage(message) }).setLevel(HttpLoggingInterceptor.Level.BODY)
    private val stateChangeListener = AIGCClientStateListener

    val tasks = ConcurrentHashMap<String, AIGCTask>()

    /**
     * Returns whichever entry the iterator yields first. ConcurrentHashMap keeps no insertion
     * order, so with several tasks this need not be the oldest one. Returns null when the map is
     * empty.
     */
    fun getFirstTask(): AIGCTask? {
        if (tasks.isNotEmpty()) {
            val entry = tasks.entries.iterator()
            while (entry.hasNext()) {
                return entry.next().value
            }
        }
        return null
    }

    fun getTask(templateId: String, userid: String): AIGCTask? {
        val key = "${templateId}_${userid}"
        Log.d("AIGCClient", "Task $key exists? ${tasks.containsKey(key)}")
        // The key is built the same way as in createTaskInternal(), and a missing key gives null.
        return if (tasks.containsKey(key)) tasks[key]!! else null
    }

    fun createTask(
        templateId: String?,
        params: HashMap<String, String>,
        needDownload: Boolean,
        mode: String?,
        userid: String,
        signKey: String
    ): AIGCTask {
        return createTaskInternal(templateId, params, needDownload, mode, userid, signKey, 0)
    }

    /**
     * index goes to the task unchanged; createTask() always passes 0.
     */
    fun createTaskInternal(
        templateId: String?,
        params: HashMap<String, String>,
        needDownload: Boolean,
        mode: String?,
        userid: String,
        signKey: String,
        index: Int
    ): AIGCTask {
        val task = AIGCTask(context)
        if (service == null) {
            service = createService(host)
        }
        if (needDownload && downloader == null) downloader = Downloader(requestTimeout, downloadTimeout)
        task.initialize(AIGCServer(context, service!!), templateId, params, needDownload, downloader, mode, userid, signKey, index)
        if (listeners.isNotEmpty()) task.addInterceptors(listeners)
        task.progressListener = stateChangeListener
        // With a null templateId the key becomes "null_<userid>".
        val key = templateId + "_" + userid
        // Any existing task under the same key is replaced and can no longer be reached through
        // this map.
        tasks.put(key, task)
        Log.d("AIGCClient", "New task $key")
        return task
    }

    fun removeTask(templateId: String, userid: String) {
        val key = "${templateId}_${userid}"
        tasks.remove(key)
    }

    class Builder(private val context: Context, private val host: String) {
        private val listeners = mutableListOf<ResourceResolver>()
        private var requestTimeout: Long = 60 * 1000L
        private var downloadTimeout: Long = 300 * 1000L

        /**
         * Stored in milliseconds, so withRequestTimeout(2, TimeUnit.MINUTES) gives 120000. The
         * value sets OkHttp's connect, write and read timeouts and is also passed to Downloader.
         */
        fun withRequestTimeout(timeout: Long, unit: TimeUnit): Builder {
            requestTimeout = unit.toMillis(timeout)
            return this
        }

        fun withDownloadTimeout(timeout: Long, unit: TimeUnit): Builder {
            downloadTimeout = unit.toMillis(timeout)
            return this
        }

        fun build(): AIGCClient {
            return AIGCClient(context.applicationContext, host).apply {
                requestTimeout = this@Builder.requestTimeout
                downloadTimeout = this@Builder.downloadTimeout
                this.listeners.addAll(this@Builder.listeners)
            }
        }
    }

    private companion object {
        fun logMessage(message: String) {
            LogUtil.log(" AIGCCService", message)
        }
    }

    /**
     * Interceptors run in the order they are added: passThrough() first, then the body-level
     * logger, which writes each exchange through logMessage().
     */
    private fun createService(baseUrl: String): AigcApi {
        val tt = System.currentTimeMillis() / 1000
        val client = OkHttpClient.Builder()
            .connectTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                passThrough(chain)
            }.addInterceptor(loggingInterceptor)
            .build()

        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AigcApi::class.java)
    }

    /**
     * Rebuilds the request without changes and forwards it down the chain.
     */
    private fun passThrough(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder().build()
        return chain.proceed(newRequest)
    }
}
