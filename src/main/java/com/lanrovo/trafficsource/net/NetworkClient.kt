/*
 * Singleton that builds the Retrofit client for BillingApi and sends the install-call request.
 * init(host) must come first, because it stores the host and builds the API. Until that build
 * succeeds, requestSocialMediaInfo does nothing and never calls the callback.
 */
package com.lanrovo.trafficsource.net

import com.lanrovo.trafficsource.TrafficSourceSdk
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkClient private constructor() {

    private lateinit var BASE_URL: String
    private var api: BillingApi? = null

    private val loggingInterceptor = HttpLoggingInterceptor()

    private fun initApi() {
        try {
            // The level is read from the SDK's setting when the client is built. BODY logs full
            // requests and responses, and NONE logs nothing.
            loggingInterceptor.level =
                if (TrafficSourceSdk.instance.setting.debug) HttpLoggingInterceptor.Level.BODY else
                    HttpLoggingInterceptor.Level.NONE
            val retrofit = Retrofit.Builder().run {
                // Retrofit requires a base URL that ends in a slash, and File.separator is "/" on
                // Android. An invalid host throws here; the catch below only prints it, so api
                // stays null.
                baseUrl(BASE_URL + File.separator)
                addConverterFactory(GsonConverterFactory.create())
                client(
                    OkHttpClient
                        .Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build()
                )
                build()
            }
            api = retrofit.create(BillingApi::class.java)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun requestSocialMediaInfo(packageName: String, callback: NetWorkResultCallback<SocialMediaInfo>) {
        // Platform is always sent as 1. enqueue runs the call asynchronously and reports through
        // the callback.
        api?.fetchInstallCall(packageName, 1)?.apply {
            enqueue(callback)
        }
    }

    private object SingletonHolder {
        val instance = NetworkClient()
    }

    companion object {
        fun getInstance() = SingletonHolder.instance
    }

    fun init(host: String) {
        BASE_URL = host
        initApi()
    }
}
