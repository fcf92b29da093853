/*
 * Creates and tracks face-driven tasks in a concurrent map keyed by projectId_modelId_templateId.
 * A Builder sets the request and task timeouts. createTask then lazily makes one shared Retrofit
 * service, whose OkHttp interceptor signs every request, and one shared Downloader when downloads
 * are saved. Each task is wired to that service through TencentFaceDrivenServer and gets a
 * progress listener that drops it from the map once its state reaches 7. getTask looks a task up
 * by the same three ids.
 */
package com.cydelor.ai.tencent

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
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TencentFaceDrivenClient private constructor(private val context: Context, private val host: String) {
    init {
        context.packageName
    }
    private val tasks: ConcurrentHashMap<String, TencentFaceDrivenTask> = ConcurrentHashMap()
    private var tencentService: TencentService? = null
    private var downloader: Downloader? = null
    private var requestTimeout = 60L * 1000 // 请求超时
    private var taskTimeout = 5 * 60L * 1000 // 任务超时
    private val listeners: MutableList<ResourceResolver> = ArrayList()

    // Drops a task from the map once its state reaches 7 or higher
    private val stateChangeListener = { state: Int, task: TencentFaceDrivenTask ->
        if (state >= 7) {
            // Rebuilds the key from coverUrl, signKey and templateId; ConcurrentHashMap.remove
            // does nothing when no entry has that key.
            val taskKey = task.coverUrl + "_" + task.signKey + "_" + task.templateId
            tasks.remove(taskKey)
            Log.d("TencentFaceDrivenClient", "Remove task $taskKey")
            Unit
        } else Unit
    }

    private fun createService(baseUrl: String, signKey: String): TencentService {
        val client = OkHttpClient.Builder()
            .connectTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(requestTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor { chain: Interceptor.Chain ->
                val now = System.currentTimeMillis() / 1000
                // The timestamp is in seconds, so 12345678 ms gives now 12345. The sign is
                // generateSign of signKey followed by that number, recomputed for each request.
                val sign = CacheHelper.generateSign(signKey + now)
                LogUtil.logInfo("tencentFaceDrivenClient createService", "now:$now")
                val request = chain.request().newBuilder()
                    .header("sign", sign)
                    .header("timeStamp", now.toString())
                    .header("version", CacheHelper.getVersionName(context)).build()
                chain.proceed(request)
            }
            .build()
        val builder = Retrofit.Builder()
        builder.client(client)
        builder.baseUrl(baseUrl)
        builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build().create(TencentService::class.java)
    }

    fun getTask(projectId: String, modelId: String, templateId: String): TencentFaceDrivenTask? {
        val taskKey = "${projectId}_${modelId}_$templateId"
        Log.d("TencentFaceDrivenClient", "Task $taskKey exists? ${tasks.containsKey(taskKey)}")
        return if (tasks.containsKey(taskKey)) tasks[taskKey]!! else null
    }

    fun createTask(projectId: String, modelId: String, templateId: String, saveDownload: Boolean, signKey: String, posterId: String?, addProcess: Boolean): TencentFaceDrivenTask {
        val task = TencentFaceDrivenTask(context)
        // Built only by the first call, so its host and signKey stay fixed for every later task;
        // later signKey arguments are not used here.
        if (tencentService == null) tencentService = createService(host, signKey)
        // Created only when a task saves downloads. Once made, it is also passed to tasks with
        // saveDownload false; before that, such tasks get null.
        if (saveDownload && downloader == null) downloader = Downloader(requestTimeout, taskTimeout)
        task.setup(TencentFaceDrivenServer(tencentService!!), projectId, modelId, templateId, saveDownload, downloader, posterId, addProcess)
        if (listeners.size > 0) task.addInterceptors(listeners)
        task.progressListener = stateChangeListener
        // Replaces any earlier task that has the same three ids.
        tasks["${projectId}_${modelId}_$templateId"] = task
        Log.d("TencentFaceDrivenClient", "New task ${projectId}_${modelId}_$templateId")
        return task
    }

    class Builder(private val context: Context, private val host: String) {
        private var requestTimeout = 60L * 1000
        private var taskTimeout = 5 * 60L * 1000
        private val listeners: MutableList<ResourceResolver> = ArrayList()

        fun setTaskTimeout(timeout: Long, unit: TimeUnit): Builder {
            // For example, setTaskTimeout(2, TimeUnit.MINUTES) stores 120000.
            taskTimeout = unit.toMillis(timeout)
            return this
        }

        fun setRequestTimeout(timeout: Long, unit: TimeUnit): Builder {
            requestTimeout = unit.toMillis(timeout)
            return this
        }

        fun build(): TencentFaceDrivenClient {
            val client = TencentFaceDrivenClient(
                context.applicationContext, host)
            // The timeouts are set after construction but are first read in createService and the
            // Downloader constructor. Both of those run lazily inside createTask, so the built
            // values take effect.
            client.requestTimeout = requestTimeout
            client.taskTimeout = taskTimeout
            client.listeners.addAll(listeners)
            return client
        }
    }
}
