/*
 * Creates and caches face-driven tasks that share one Retrofit service and an optional Downloader.
 * The Builder converts timeouts to milliseconds and builds the client on the application context.
 * createTask builds the service lazily, wraps it in a FaceDrivenServer for each new task, stores
 * the task under projectId_modelId_templateId and installs a progress callback. getTask reads
 * tasks back by the same key. The OkHttp client behind the service signs every request before it
 * is logged.
 */
package com.cydelor.ai.facedriven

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

class FaceDrivenClient private constructor(
    private val context: Context, private val host: String
) {
    private var packageName: String? = context.packageName
    /**
     * Concurrent map, so tasks can be added, looked up and removed from callbacks on other
     * threads.
     */
    private val tasks = ConcurrentHashMap<String, FaceDrivenTask>()

    private var service: FaceDrivenApi? = null
    private var downloader: Downloader? = null

    /**
     * Defaults of 60 s for requests and 5 min for downloads; Builder.build overwrites both.
     */
    private var requestTimeout: Long = 60000
    private var downloadTimeout: Long = 300000

    private val listeners: MutableList<ResourceResolver> = ArrayList()

    companion object {
        private fun logRetrofit(message: String) = LogUtil.log("Retrofit", message)
        // Stamps auth headers on each request: a seconds timestamp, a sign that CacheHelper
        // computes over signKey followed by that timestamp, app version, package name, userId and
        // platform "1".
        private fun signRequest(
            signKey: String, client: FaceDrivenClient, userId: String, chain: Interceptor.Chain
        ): Response {
            // Integer division truncates to whole seconds, e.g. 12345678 ms gives 12345.
            val timestamp = (System.currentTimeMillis() / 1000)
            val sign = CacheHelper.sign(signKey + timestamp)
            // A null packageName is sent as the text "null", since toString on a nullable value
            // yields that.
            val request = chain.request().newBuilder().header("sign", sign)
                .header("timeStamp", timestamp.toString())
                .header("version", CacheHelper.getAppVersion(client.context))
                .header("cp", client.packageName.toString()).header("userId", userId)
                .header("platform", "1").build()
            return chain.proceed(request)
        }
    }

    /**
     * BODY level sends full request and response bodies to LogUtil under the "Retrofit" tag.
     */
    private var loggingInterceptor: HttpLoggingInterceptor? =
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message: String ->
            logRetrofit(message)
        }).setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * For any state of 7 or higher, removes the map entry keyed by the task's coverUrl, signKey
     * and templateId joined with underscores.
     */
    private val stateChangeListener = { state: Int, task: FaceDrivenTask ->
        if (state >= 7) {
            val key = task.coverUrl + "_" + task.signKey + "_" + task.templateId
            tasks.remove(key)
            Log.d("FaceDrivenClient", "Remove task $key")
        }
        Unit
    }

    private fun createService(host: String, userId: String, signKey: String): FaceDrivenApi {
        // Interceptors run in the order added, so the logging interceptor sees the request after
        // the signing headers are added.
        val client =
            OkHttpClient.Builder()
                .connectTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor() { chain: Interceptor.Chain ->
                    signRequest(
                        signKey, this@FaceDrivenClient, userId, chain
                    )
                }
                .addInterceptor(loggingInterceptor!!)
                .build()
        val retrofit = Retrofit.Builder().run {
            run {
                client(client)
                // Retrofit throws if the base URL's path does not end with a slash, so host must
                // end with one.
                baseUrl(host)
                addConverterFactory(GsonConverterFactory.create())
            }
            build()
        }
        return retrofit.create(FaceDrivenApi::class.java)
    }

    /**
     * Returns the task stored under the same key format that createTask uses, or null; e.g. ("p",
     * "m", "t") looks up "p_m_t".
     */
    fun getTask(projectId: String, modelId: String, templateId: String): FaceDrivenTask? {
        val key = "${projectId}_${modelId}_$templateId"
        Log.d("FaceDrivenClient", "Task $key exists? ${tasks.containsKey(key)}")
        if (tasks.containsKey(key)) return tasks[key]!!
        return null
    }

    fun createTask(
        projectId: String,
        modelId: String,
        templateId: String,
        canRestore: Boolean,
        userId: String,
        signKey: String,
        outputPath: String?
    ): FaceDrivenTask {
        val task = FaceDrivenTask(context)
        // The service is built only on the first call; its interceptor keeps that call's userId
        // and signKey for all later requests.
        if (service == null) {
            service = createService(host, userId, signKey)
        }
        // The Downloader is created on the first restorable task; until then, tasks receive null.
        if (canRestore && downloader == null) {
            downloader = Downloader(requestTimeout, downloadTimeout)
        }
        task.setup(
            FaceDrivenServer(service!!),
            projectId,
            modelId,
            templateId,
            canRestore,
            downloader,
            outputPath
        )
        if (listeners.isNotEmpty()) task.addInterceptors(listeners)
        task.progressCallback = stateChangeListener
        val key = "${projectId}_${modelId}_$templateId"
        // Replaces any earlier task stored under this key.
        tasks[key] = task
        Log.d("FaceDrivenClient", "New task $key")
        return task
    }

    class Builder(private val context: Context, private val host: String) {
        private var requestTimeout: Long = 60000
        private var downloadTimeout: Long = 300000
        private val listeners: MutableList<ResourceResolver> = ArrayList()
        fun setRequestTimeout(time: Long, unit: TimeUnit): Builder {
            // Stored in milliseconds, e.g. setRequestTimeout(30, TimeUnit.SECONDS) gives 30000.
            requestTimeout = unit.toMillis(time)
            return this
        }

        fun setDownloadTimeout(time: Long, unit: TimeUnit): Builder {
            downloadTimeout = unit.toMillis(time)
            return this
        }

        fun build(): FaceDrivenClient {
            // The application context outlives any single screen, so the client holds no Activity.
            val client = FaceDrivenClient(context.applicationContext, host)
            client.requestTimeout = requestTimeout
            client.downloadTimeout = downloadTimeout
            client.listeners.addAll(listeners)
            return client
        }
    }
}
