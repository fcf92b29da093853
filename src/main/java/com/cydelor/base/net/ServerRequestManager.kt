/*
 * A singleton Retrofit client for the app server. Each request method enqueues a ServerApi call
 * and turns the answer into the caller's error or success lambda. Catalogue and banner answers are
 * also saved as raw JSON for offline reads. Two download paths exist: downloadResource hands the
 * raw response to its caller and tracks in-flight URLs in a shared map, while download streams the
 * file itself through saveDownloadResponse and reports to a DownloadCallback on the main thread.
 */
package com.cydelor.base.net

import android.app.Application
import android.content.Context
import com.cydelor.base.bean.BannerResponse
import com.cydelor.base.manager.TemplateSourceManager
import com.google.gson.Gson
import com.cydelor.base.CountryStore
import com.cydelor.base.bean.DownLoadType
import com.cydelor.base.bean.FindPasswordResponse
import com.cydelor.base.bean.MagicAiResponse
import com.cydelor.base.bean.MusicCateBean
import com.cydelor.base.bean.ResourceRepo
import com.cydelor.base.bean.TemplateResponse
import com.cydelor.base.interfaces.DownloadCallback
import com.cydelor.base.manager.ResourceStateManager
import com.cydelor.base.other.ResourceState
import com.cydelor.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The app server's client: start-up requests (config, country, A/B test), the template list,
 * the private gallery's password mail, and file downloads. Every host is ApiHost's.
 */
class ServerRequestManager private constructor() {

    /**
     * Set by init or startRequests. packageName falls back to it when no context is given.
     */
    private var appContext: Context? = null

    /**
     * Built on first request. The base URL is read once here, so a later setBetaEnv or property
     * change does not move this client.
     */
    private val api: ServerApi by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(ApiHost.getBaseUrl() + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerApi::class.java)
    }

    fun init(application: Application) {
        appContext = application.applicationContext
    }

    /**
     * The caller's package name, then the stored context's, then "" when neither exists.
     */
    private fun packageName(context: Context?): String = context?.packageName ?: appContext?.packageName ?: ""

    /** The start-up requests: server config (switches), country code, A/B test group. */
    fun startRequests(context: Context) {
        // The application context is stored before the requests start, so later calls without a
        // context still get a package name.
        appContext = context.applicationContext
        api.serverConfig(packageName(context)).enqueue(ServerConfigCallback())
        // The last stored code, or "" when the store has none, is passed along with the new
        // request.
        val lastCode = CountryStore.getInstance(context)?.countryCode ?: ""
        api.countryCode().enqueue(CountryCodeCallback(context.applicationContext, lastCode))
        api.abTestFlag(packageName(context)).enqueue(AbTestFlagCallback({ group, name ->
            LogUtil.d(TAG, "ab test: $group $name")
        }, null))
    }

    /** The template catalogue; the raw answer is cached for TemplateSourceManager's offline read. */
    fun requestTemplateGroupList(
        context: Context,
        errorBlock: ((String) -> Unit)?,
        successBlock: ((TemplateResponse) -> Unit)?
    ) {
        // The answer is taken as a raw body so that the same text can be parsed and cached.
        api.templateGroupList(packageName(context)).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                errorBlock?.invoke("request error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() reads the body once and closes it. Retrofit gives no body on a non-2xx
                // answer, so json is null there.
                val json = response.body()?.string()
                val parsed = try {
                    json?.let { Gson().fromJson(it, TemplateResponse::class.java) }
                } catch (e: Exception) {
                    null
                }
                // The envelope's own code must be 200 as well. For example, an HTTP 500 with no
                // body reports "code = 500,  msg = null".
                if (parsed == null || parsed.code != 200) {
                    errorBlock?.invoke("code = " + (parsed?.code ?: response.code()) + ",  msg = " + parsed?.message)
                    return
                }
                try {
                    // A failed cache write is only logged, and success is still delivered.
                    File(context.filesDir, TEMPLATE_CACHE_NAME).writeText(json ?: "")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "template cache: $e")
                }
                successBlock?.invoke(parsed)
            }
        })
    }

    /** The home banners of the country; the raw answer is cached for TemplateSourceManager's offline read. */
    fun requestHomeBanner(
        context: Context,
        country: String,
        errorBlock: ((String) -> Unit)?,
        successBlock: ((BannerResponse) -> Unit)?
    ) {
        api.homeBanner(packageName(context), country).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                errorBlock?.invoke("request error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The banner answer follows the same parse-and-check steps as the catalogue.
                val json = response.body()?.string()
                val parsed = try {
                    json?.let { Gson().fromJson(it, BannerResponse::class.java) }
                } catch (e: Exception) {
                    null
                }
                if (parsed == null || parsed.code != 200) {
                    errorBlock?.invoke("code = " + (parsed?.code ?: response.code()) + ",  msg = " + parsed?.message)
                    return
                }
                // The raw banner JSON is saved through TemplateSourceManager, not written here.
                TemplateSourceManager.getInstance().saveHomeBannerCache(context, json ?: "")
                successBlock?.invoke(parsed)
            }
        })
    }

    /** The AIGC portrait styles of a gender; StyleDataCallback caches the answer under that gender. */
    fun loadAigcStyleDataViaServer(
        context: Context,
        gender: Int,
        errorBlock: ((String) -> Unit)?,
        successBlock: ((MagicAiResponse) -> Unit)?
    ) {
        // The same values as the query are handed to the callback with the context and gender.
        val params = hashMapOf<Any, Any?>("package" to packageName(context), "gender" to gender)
        api.aigcStyleData(packageName(context), gender)
            .enqueue(StyleDataCallback(successBlock, errorBlock, context.applicationContext, gender, params))
    }

    /** The cloud music list: every track, each naming its category (groupName). */
    fun requestMusicList(
        context: Context,
        successBlock: ((List<MusicCateBean>, ResourceRepo.Body) -> Unit)?,
        failureBlock: ((Throwable) -> Unit)?
    ) {
        api.musicList(packageName(context)).enqueue(MusicCateCallback(successBlock, failureBlock))
    }

    /** Mails the private gallery's password to the bound address. */
    fun sendPasswordEmail(email: String?, errorBlock: ((String) -> Unit)?, successBlock: (() -> Unit)?) {
        // A null address is sent as an empty field.
        api.sendPasswordEmail(email ?: "").enqueue(FindPasswordCallback(successBlock, errorBlock))
    }

    /** Binds the mail address to the password; success tells whether the server accepted it. */
    fun bindEmail(password: String?, email: String?, errorBlock: ((String) -> Unit)?, successBlock: ((Boolean) -> Unit)?) {
        api.bindEmail(password ?: "", email ?: "").enqueue(object : Callback<FindPasswordResponse> {
            override fun onFailure(call: Call<FindPasswordResponse>, t: Throwable) {
                errorBlock?.invoke(t.message ?: "request error")
            }

            override fun onResponse(call: Call<FindPasswordResponse>, response: Response<FindPasswordResponse>) {
                // A transport error goes to errorBlock. Any answer, even a non-2xx one or a code
                // other than 200, goes to successBlock as false.
                successBlock?.invoke(response.isSuccessful && response.body()?.code == 200)
            }
        })
    }

    /** Downloads a resource package; the answer goes to success unread (ResourceDownloadManager saves it). */
    fun downloadResource(
        context: Context,
        fileName: String,
        url: String,
        failureCallback: (String) -> Unit,
        successCallback: (Response<ResponseBody>) -> Unit
    ) {
        // Only one download per URL at a time: a second call for a URL already in the map returns
        // without any callback.
        if (currentCoroutineMap.containsKey(url)) return
        // The package is marked LOADING before the request starts.
        ResourceStateManager.getInstance().setResourceState(fileName, ResourceState.LOADING)
        val call = api.download(url)
        // The call is registered before enqueue, so a repeated call that arrives meanwhile is
        // already skipped.
        currentCoroutineMap[url] = call
        call.enqueue(PackageLoadCallback(failureCallback, successCallback, fileName, url))
    }

    /** Downloads a file into rootPath, reporting start, progress and the end. */
    fun download(
        name: String,
        url: String,
        rootPath: String,
        length: Long,
        type: DownLoadType,
        callback: DownloadCallback?
    ) {
        // A 7z package is kept as downloaded, as <rootPath>/<name>.7z.
        val target = File(rootPath, if (type == DownLoadType._7Z) "$name.7z" else name)
        // onStart is posted to the main thread, so it can run after the request has been enqueued.
        CoroutineScope(Dispatchers.Main).launch { callback?.onStart() }
        api.download(url).enqueue(BeatCloudMusicDownloadCallback(this, target.absolutePath, length, callback, type))
    }

    /** Writes a download's body to the file `name` (a path); reports on the main thread. */
    suspend fun saveDownloadResponse(
        response: Response<ResponseBody>,
        name: String,
        length: Long,
        callback: DownloadCallback?,
        type: DownLoadType
    ) {
        // With no body, nothing is written and the callback hears nothing.
        val body = response.body() ?: return
        val file = File(name)
        try {
            file.parentFile?.mkdirs()
            // A caller-given length wins over the header. If neither is known, no progress is
            // reported.
            val total = if (length > 0) length else body.contentLength()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastPercent = -1
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            // For example, 512 of 1000 bytes gives 51. The cap holds the value at
                            // 100 when the given length is below the real size.
                            val percent = (done * 100 / total).toInt().coerceAtMost(100)
                            // Progress is posted only when the whole percent changes, which limits
                            // switches to the main thread.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                withContext(Dispatchers.Main) { callback?.onProgress(file.absolutePath, percent) }
                            }
                        }
                    }
                }
            }
            // A package is reported by its folder (rootPath), where the listener finds the file it holds.
            withContext(Dispatchers.Main) { callback?.onFinish(if (type == DownLoadType._7Z) file.parent!! else file.absolutePath) }
        } catch (e: Exception) {
            // The partial file is deleted before the failure is reported.
            file.delete()
            withContext(Dispatchers.Main) { callback?.onFailure(e.message) }
        }
    }

    companion object {
        private const val TAG = "ServerRequestManager"
        /**
         * The catalogue's raw JSON is saved under filesDir with this name.
         */
        private const val TEMPLATE_CACHE_NAME = "Cached_Server_List"

        /** Downloads in flight, by url. */
        private val currentCoroutineMap = ConcurrentHashMap<String, Call<ResponseBody>>()

        private val holder: ServerRequestManager by lazy { ServerRequestManager() }

        val instance: ServerRequestManager
            /**
             * The JvmName keeps this Kotlin property's getter from clashing with getInstance() for
             * Java callers.
             */
            @JvmName("instanceValue") get() = holder

        @JvmStatic
        fun getInstance(): ServerRequestManager = holder

        @JvmStatic
        fun getCurrentCoroutineMap(): MutableMap<String, Call<ResponseBody>> = currentCoroutineMap

        @JvmStatic
        fun setBetaEnv(beta: Boolean) {
            // This changes ApiHost for every host getter, but not the already-built api client.
            ApiHost.betaEnv = beta
        }

        /** The server's host name (analytics). */
        @JvmStatic
        fun getDomain(): String = try {
            URI(ApiHost.getBaseUrl()).host ?: ApiHost.getBaseUrl()
        } catch (e: Exception) {
            ApiHost.getBaseUrl()
        }

        @JvmStatic
        fun getDomainName(): String = getDomain()

        /**
         * This and the next three getters all return ApiHost's base URL.
         */
        @JvmStatic
        fun getFaceHost(): String = ApiHost.getBaseUrl()

        @JvmStatic
        fun getFaceFusionHost(): String = ApiHost.getBaseUrl()

        @JvmStatic
        fun getFaceDrivenHost(): String = ApiHost.getBaseUrl()

        @JvmStatic
        fun getTencentFaceDrivenHost(): String = ApiHost.getBaseUrl()
    }
}
