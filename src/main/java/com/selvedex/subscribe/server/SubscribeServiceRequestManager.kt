/*
 * Fetches the subscription strategy from the server through a lazily built Retrofit service held
 * by one shared manager. The first fetchStrategy call builds the client from its config's hosts.
 * Every call then sends the config fields as query parameters asynchronously, and
 * SubscribeResponseCallback hands the StrategyInfo to onSuccess or an error text to onFailure.
 */
package com.selvedex.subscribe.server

import com.cydelor.base.other.RequestInterceptor
import com.cydelor.common.utils.LogUtil
import com.selvedex.subscribe.SubscribeConfig
import com.selvedex.subscribe.data.StrategyInfo
import com.selvedex.subscribe.data.SubscribeResponse
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class SubscribeServiceRequestManager private constructor() {
    /**
     * Built once on the first fetch, so the base URL comes from that call's hosts and the hosts of
     * later configs are ignored.
     */
    private var service: SubscribeService? = null

    companion object {

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SubscribeServiceRequestManager()
        }
    }

    fun fetchStrategy(
        subscribeConfig: SubscribeConfig,
        onFailure: ((String) -> Unit)?,
        onSuccess: ((StrategyInfo) -> Unit)?
    ) {
        if (service == null) {
            service = createService(subscribeConfig)
        }
        LogUtil.info("SubscribeServiceRequestManager", "SubscribeConfig = $subscribeConfig")
        val params = hashMapOf<String, Any?>(
            "packageName" to subscribeConfig.packageName,
            "platform" to subscribeConfig.platform,
            "country" to subscribeConfig.country,
            "version" to subscribeConfig.version,
            "userType" to subscribeConfig.userType,
            "language" to subscribeConfig.language,
            "channel" to subscribeConfig.channel,
            "userId" to subscribeConfig.userId
        )
        // The request is queued and this method returns at once; results arrive only through the
        // callbacks.
        service?.fetchSubscribeConfig(params)?.enqueue(SubscribeResponseCallback(onSuccess, onFailure))
    }

    private class SubscribeResponseCallback(
        private val onSuccess: ((StrategyInfo) -> Unit)?,
        private val onFailure: ((String) -> Unit)?
    ) : Callback<SubscribeResponse?> {
        override fun onFailure(call: Call<SubscribeResponse?>, t: Throwable) {
            onFailure?.invoke(t.toString())
        }

        override fun onResponse(
            call: Call<SubscribeResponse?>,
            response: Response<SubscribeResponse?>
        ) {
            // Success needs HTTP 200, a non-null data field and an onSuccess handler; anything
            // else, such as a 204 or a 200 with null data, goes to onFailure with the HTTP reason
            // phrase.
            if (response.isSuccessful && response.code() == 200) {
                val strategyInfo = response.body()?.data
                if (strategyInfo != null && onSuccess != null) {
                    onSuccess.invoke(strategyInfo)
                    return
                }
            }
            onFailure?.invoke(response.message())
        }
    }

    private fun createService(subscribeConfig: SubscribeConfig): SubscribeService {
        val retrofitBuilder = Retrofit.Builder()
        // Retrofit needs a base URL ending in a slash, so on Android a hosts value of "h" becomes
        // "h/".
        retrofitBuilder.baseUrl(subscribeConfig.hosts + File.separator)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        // RequestInterceptor is added before the logger, so the logged body reflects any changes
        // it makes to the request.
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor.getInstance())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        retrofitBuilder.client(client)
        return retrofitBuilder.build().create(SubscribeService::class.java)
    }
}
