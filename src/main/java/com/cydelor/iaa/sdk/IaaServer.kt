/*
 * Downloads ad configuration JSON over HTTP and passes each response body, unparsed, to
 * IaaSettings. One Retrofit service is built lazily and cached until setServerUrl clears it. Every
 * call goes through an OkHttp interceptor that adds sign and timeStamp headers and turns thrown
 * exceptions into a local 999 response. init starts five config downloads, one per type, and
 * requestAutoConfig starts one country-specific request. Each callback moves a non-null body onto
 * the stored executor, and both entry points assign that executor before they enqueue anything.
 */
package com.cydelor.iaa.sdk

import android.content.Context
import android.util.Log
import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object IaaServer {

    private const val TAG = "iaa_Server"

    /**
     * Read only when the service is built, which is why setServerUrl also clears builtService.
     */
    private var serverUrl: String = "http://api-host.example"
    private var resourceUrl: String = "https://res-host.example"

    fun setServerUrl(host: String) {
        serverUrl = host
        builtService = null
    }

    /**
     * Needs no service rebuild because buildConfigUrl reads resourceUrl on every call.
     */
    fun setResourceUrl(host: String) {
        resourceUrl = host
    }

    /**
     * Writes each byte as two lowercase hex digits, and Formatter treats a negative Byte as
     * unsigned, so 10 gives "0a" and -1 gives "ff". A 16-byte MD5 digest therefore becomes 32
     * characters.
     */
    private fun toHex(bytes: ByteArray): String {
        val result = StringBuffer()
        bytes.indices.forEach { index ->
            result.append(String.format("%02x", bytes[index]))
        }
        return result.toString()
    }

    /**
     * Example: release build, package "com.example.app", type 5 gives
     * "<resourceUrl>/adconfig/iaa/com.example.app_1_5.json". A debug build puts "testadconfig" in
     * place of "adconfig".
     */
    private fun buildConfigUrl(context: Context, type: Int): String {
        val head = if (DebugConfig.isDebug()) "testadconfig" else "adconfig"
        return "$resourceUrl/$head/iaa/${context.packageName}_1_${type}.json"
    }

    /**
     * Hashes the UTF-8 bytes of source and returns hex. If MD5 is unavailable, the input string is
     * returned unchanged.
     */
    private fun md5(source: String): String {
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(source.toByteArray())
            return toHex(digest)
        } catch (_: NoSuchAlgorithmException) {
        }
        return source
    }

    // Turns a network failure into a local response with code 999 instead of throwing
    private fun buildErrorResponse(request: Request, e: Exception) =
        Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(999)
            .message(
                when (e) {
                    is SocketTimeoutException -> "Timeout - Please check your internet connection"
                    is UnknownHostException -> "Unable to make a connection. Please check your internet"
                    is ConnectionShutdownException -> "Connection shutdown. Please check your internet"
                    is IOException -> "Server is unreachable, please try again later."
                    is IllegalStateException -> {
                        // A null message becomes the text "null" because toString is called on the
                        // nullable value.
                        e.message.toString()
                    }
                    else -> e.message.toString()
                }
            ).body(ResponseBody.create(null, "{$e}")).build()

    /** Dropped by setServerUrl, so the next request builds the service for the new host. */
    private var builtService: AutoConfigApi? = null

    private val service: AutoConfigApi
        @Synchronized get() = builtService ?: run {
        // Connections time out after 30 seconds, and reads and writes after 60 seconds.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val timeStamp = IaaSettings.getCurrentTimeSeconds()
                // In debug builds only the host is logged, not the full URL or its query.
                if (DebugConfig.isDebug()) {
                    val url = chain.request().url.host
                    LogUtil.log(TAG, "Url host: $url")
                }
                // newBuilder keeps the original method and URL, and header() replaces any existing
                // sign or timeStamp header instead of adding a second one.
                val requestBuilder: Request.Builder = chain.request().newBuilder()
                // Each request is signed with the MD5 of a salt followed by the timestamp
                val sign = md5("SIGN_SALT$timeStamp")
                // The same timeStamp value goes into the signature and the header, so the two
                // always match for a request.
                val newReq = requestBuilder
                    .header("sign", sign)
                    .header("timeStamp", timeStamp.toString())
                    .build()
                try {
                    chain.proceed(newReq)
                } catch (e: Exception) {
                    // Because of this catch, Retrofit calls onResponse with code 999 instead of
                    // onFailure. Since 999 is not 2xx, response.body() is null and no callback
                    // applies anything. buildErrorResponse checks timeouts and unknown hosts
                    // before the general IOException branch because both are IOException
                    // subclasses.
                    buildErrorResponse(newReq, e)
                }
            }
            .build()
        val builder = Retrofit.Builder()
        builder.client(client)
        builder.baseUrl(serverUrl)
        // The scalars converter lets calls return the raw String body, which the callbacks forward
        // as they get it.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.build().create(AutoConfigApi::class.java)
    }.also { builtService = it }

    /**
     * Set by both init and requestAutoConfig, and the last call wins. Reading it before either has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var executor: Executor

    private fun runOnExecutor(runnable: Runnable) {
        executor.execute(runnable)
    }

    /**
     * Stores the executor first, since callbacks read it, then enqueues five asynchronous
     * downloads with type codes 5, 2, 4, 1 and 3. Their responses can complete in any order.
     */
    fun init(context: Context, executor: Executor) {
        IaaServer.executor = executor
        fetchOneDayArpu(context)
        fetchOneDayIpu(context)
        fetchOneDayEcpm(context)
        fetchOneDayMtc(context)
        fetchOneDayEtc(context)
    }

    private fun fetchOneDayArpu(context: Context) = service
        .fetchUrl(buildConfigUrl(context, 5))
        .enqueue(OneDayArpuCallback())

    private fun fetchOneDayIpu(context: Context) = service
        .fetchUrl(buildConfigUrl(context, 2))
        .enqueue(OneDayIpuCallback())

    private fun fetchOneDayEcpm(context: Context) = service
        .fetchUrl(buildConfigUrl(context, 4))
        .enqueue(OneDayEcpmCallback())

    private fun fetchOneDayMtc(context: Context) = service
        .fetchUrl(buildConfigUrl(context, 1))
        .enqueue(OneDayMtcCallback())

    private fun fetchOneDayEtc(context: Context) = service
        .fetchUrl(buildConfigUrl(context, 3))
        .enqueue(OneDayEtcCallback())

    fun requestAutoConfig(context: Context, countryCode: String?, executor: Executor) {
        // Null or empty falls back to the device locale's country, for example "US" for en_US.
        // That fallback can itself be empty when the locale has no country.
        val alterCountryCode: String = if (countryCode.isNullOrEmpty()) {
            Locale.getDefault().country
        } else {
            countryCode
        }
        LogUtil.log(
            TAG,
            "Auto configuration use Country Code: $alterCountryCode, parameter $countryCode"
        )
        // Replaces any executor stored by init, so later responses from init's downloads also run
        // here.
        IaaServer.executor = executor
        service.fetchAutoConfig("1", context.packageName, alterCountryCode)
            .enqueue(AutoConfigCallback())
    }

    class AutoConfigCallback : Callback<String> {

        /**
         * Only logs; nothing is passed to IaaSettings.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.e(TAG, "Auto IaaV2 configuration onFailure : $t")
        }

        private fun applyAutoConfig(it: String) {
            IaaSettings.setAutoConfiguration(it)
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "Auto IaaV2 configuration : $response")
            // body() is null for any non-2xx response, including the interceptor's 999, so only
            // successful bodies get applied.
            val result = response.body()
            // Runs the settings write on the stored executor rather than on Retrofit's callback
            // thread.
            result?.let { json ->
                IaaServer.runOnExecutor { applyAutoConfig(json) }
            }
        }
    }

    /**
     * Follows the same flow as AutoConfigCallback for the type 5 file: a non-null body goes to
     * IaaSettings.setOneDayArpu on the executor, and failures are only logged.
     */
    class OneDayArpuCallback : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(TAG, "one day ARPU onFailure : $t")
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "one day ARPU onResponse : $response")
            response.body()?.let { json ->
                IaaServer.runOnExecutor { applyOneDayArpu(json) }
            }
        }

        private fun applyOneDayArpu(it: String) {
            IaaSettings.setOneDayArpu(it)
        }
    }

    /**
     * Same flow for the type 2 file, writing through IaaSettings.setOneDayIpu.
     */
    class OneDayIpuCallback : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(TAG, "one day Ipu onFailure : $t")
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "one day Ipu onResponse : $response")
            response.body()?.let { json ->
                IaaServer.runOnExecutor { applyOneDayIpu(json) }
            }
        }

        private fun applyOneDayIpu(it: String) {
            IaaSettings.setOneDayIpu(it)
        }
    }

    /**
     * Same flow for the type 4 file, writing through IaaSettings.setOneDayEcpm.
     */
    class OneDayEcpmCallback : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(TAG, "One Day Ecpm onFailure : $t")
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "One Day Ecpm onResponse : $response")
            response.body()?.let { json ->
                IaaServer.runOnExecutor { applyOneDayEcpm(json) }
            }
        }

        private fun applyOneDayEcpm(it: String) {
            IaaSettings.setOneDayEcpm(it)
        }
    }

    /**
     * Same flow for the type 1 file, writing through IaaSettings.setOneDayMtc.
     */
    class OneDayMtcCallback : Callback<String> {

        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(TAG, "OneDayMtc onFailure : $t")
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "OneDayMtc onResponse : $response")
            response.body()?.let { json ->
                IaaServer.runOnExecutor { applyOneDayMtc(json) }
            }
        }

        private fun applyOneDayMtc(it: String) {
            IaaSettings.setOneDayMtc(it)
        }
    }

    /**
     * Same flow for the type 3 file, writing through IaaSettings.setOneDayEtc.
     */
    class OneDayEtcCallback : Callback<String> {

        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d(TAG, "OneDayEtc onFailure : $t")
        }

        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
            LogUtil.log(TAG, "OneDayEtc onResponse : $response")
            response.body()?.let { json ->
                IaaServer.runOnExecutor { applyOneDayEtc(json) }
            }
        }

        private fun applyOneDayEtc(it: String) {
            IaaSettings.setOneDayEtc(it)
        }
    }
}
