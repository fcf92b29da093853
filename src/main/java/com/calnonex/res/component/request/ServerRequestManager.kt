/*
 * Builds and caches one ResService for the resource server. setHost and setConfig drop the cache,
 * so the next service() call builds a new OkHttpClient with the current timeouts and host. Each
 * ResService request runs on that service's cached thread pool, fetches "<host>/<path>" with query
 * parameters, and passes the JSON "data" member, parsed to the requested type, to onSuccess.
 * Network and parse errors go to onFail. Both callbacks run on the pool thread.
 */
package com.calnonex.res.component.request

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calnonex.component.base.component.res.IResConfig
import com.calnonex.component.base.component.res.ResourceGroup
import com.calnonex.component.base.component.res.news.Category
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Client of the resource server (the host given by setHost). Each answer is a JSON object whose
 * "data" member carries the result.
 */
class ServerRequestManager private constructor() {

    companion object {
        val instance: ServerRequestManager by lazy { ServerRequestManager() }
    }

    private var host = ""
    private var config: IResConfig? = null
    /**
     * Null until service() first runs, and again after each setter, so setting the host or config
     * takes effect on the next service() call.
     */
    private var service: ResService? = null

    fun setHost(host: String) {
        this.host = host
        service = null
    }

    fun setConfig(config: IResConfig) {
        this.config = config
        service = null
    }

    fun service(): ResService {
        val current = service
        if (current != null) return current
        val timeouts = config
        // Each timeout falls back to 30 seconds when no config is set.
        val client = OkHttpClient.Builder()
            .connectTimeout(timeouts?.connectTimeout ?: 30L, TimeUnit.SECONDS)
            .readTimeout(timeouts?.readTimeout ?: 30L, TimeUnit.SECONDS)
            .writeTimeout(timeouts?.writeTimeout ?: 30L, TimeUnit.SECONDS)
            .build()
        return ResService(host.ifEmpty { timeouts?.host ?: "" }, client).also { service = it }
    }

    /**
     * The requests; each runs off the calling thread and answers through onFail or onSuccess.
     */
    class ResService(private val host: String, private val client: OkHttpClient) {

        private val gson = Gson()
        private val executor = Executors.newCachedThreadPool()

        // Resource groups of the given types: GET <host>/resource/groups?typeIds=1,2&version=&country=
        fun requestResGroupList(
            context: Context,
            resTypeIds: ArrayList<Int>,
            onFail: (String) -> Unit,
            onSuccess: (List<ResourceGroup>?) -> Unit,
            localVersion: Int,
            country: String
        ) {
            request(
                "resource/groups",
                mapOf("typeIds" to resTypeIds.joinToString(","), "version" to localVersion.toString(), "country" to country),
                object : TypeToken<List<ResourceGroup>>() {}.type, onFail, onSuccess
            )
        }

        // Resource categories of a type: GET <host>/resource/categories?typeId=&version=
        fun requestCategoryGroupList(
            context: Context,
            resTypeId: Int,
            onFail: (String) -> Unit,
            onSuccess: (List<Category>?) -> Unit,
            localVersion: Int
        ) {
            request(
                "resource/categories",
                mapOf("typeId" to resTypeId.toString(), "version" to localVersion.toString()),
                object : TypeToken<List<Category>>() {}.type, onFail, onSuccess
            )
        }

        // Download url of one resource: GET <host>/resource/url?typeId=&resName=&level= gives {"data":{"url":...}}
        fun requestResourceUrl(
            context: Context,
            resTypeId: Int,
            resName: String,
            packageLevel: Int,
            onFail: (String) -> Unit,
            onSuccess: (String?) -> Unit
        ) {
            request(
                "resource/url",
                mapOf("typeId" to resTypeId.toString(), "resName" to resName, "level" to packageLevel.toString()),
                JsonObject::class.java, onFail
            ) { data: JsonObject? -> onSuccess(data?.get("url")?.takeIf { !it.isJsonNull }?.asString) }
        }

        private fun <T> request(path: String, query: Map<String, String>, type: Type, onFail: (String) -> Unit, onSuccess: (T?) -> Unit) {
            executor.execute {
                val body = try {
                    val url = (host.trimEnd('/') + "/" + path).toHttpUrl().newBuilder().apply {
                        query.forEach { (key, value) -> addQueryParameter(key, value) }
                    }.build()
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                        // A missing body reads as "", which Gson parses to null, so the result is
                        // null and the request succeeds with no data.
                        response.body?.string() ?: ""
                    }
                } catch (e: Exception) {
                    // Any exception, not only IOException, ends the request here, and onSuccess is
                    // not called.
                    onFail(e.message ?: "network error")
                    return@execute
                }
                val result: T? = try {
                    val data = gson.fromJson(body, JsonObject::class.java)?.get("data")
                    // A missing or JSON-null "data" gives onSuccess(null) rather than onFail.
                    if (data == null || data.isJsonNull) null else gson.fromJson<T>(data, type)
                } catch (e: Exception) {
                    onFail(e.message ?: "parse error")
                    return@execute
                }
                // Called outside both try blocks, so an exception thrown by onSuccess is not
                // turned into onFail.
                onSuccess(result)
            }
        }
    }
}
