/*
 * Supplies slot configuration text from four sources, each wrapped in an AdResponse: bundled
 * assets, a local cache, a primary server and a fallback server. It also turns response text into
 * AdSlotDataBeanOld. Both network loaders choose an endpoint by whether the distribution string is
 * empty, and turn any exception into an empty response instead of throwing. saveToCache stores the
 * text together with the current time. parseResponse accepts only successful responses whose
 * parsed slot list is non-empty.
 */
package com.cydelor.plutussdk.config

import android.text.TextUtils

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.util.AssetReader

class AdSlotLoader(context: AdContext, private val server: AdApi, private val defaultServer: AdApi) : AdConfigLoader<AdSlotDataBeanOld>(context) {
    override val configName = "Slot"

    override fun loadFromAsset(isSplash: Boolean): AdResponse {
        // Splash requests read a separate bundled file, so the splash config can differ from the
        // general one.
        val assetName = if (isSplash) "SplashAdConfig.json" else "AdConfig.json"
        val data = AssetReader.readAsset(context.appContext, assetName)
        return AdResponse(data)
    }

    override fun loadFromCache(): AdResponse {
        val data: String = context.adRequestManager.c()
        return AdResponse(data)
    }

    override suspend fun loadFromDefaultServer(): AdResponse {
        try {
            LogUtil.c("[Plutus]AdSlotLoader", "user countryCode: ${context.displayManager.e()}")
            val distribution: String = context.adRequestManager.b()
            // An empty distribution selects the by-country endpoints; otherwise the
            // by-distribution endpoints are used.
            if (TextUtils.isEmpty(distribution)) {
                // Both branches map g() the same way: false fetches the regular config and true
                // fetches the test config, even though the condition is negated here and not
                // below.
                return if (!context.config.g()) {
                    defaultServer.fetchAdConfigByCountry(context.config.l(),
                        0,
                        context.displayManager.e()).await()
                } else {
                    defaultServer.fetchTestConfigByCountry(context.config.l(),
                        0,
                        context.displayManager.e()).await()
                }
            } else {
                // Every '#' becomes '-' before sending, so "a#b" is sent as "a-b"; loadFromServer
                // sends the distribution unchanged.
                val realDistribution: String = distribution.replace("#", "-")
                return if (context.config.g()) {
                    defaultServer.fetchTestConfigByDistribution(context.config.l(),
                        0,
                        realDistribution).await()
                } else {
                    defaultServer.fetchAdConfigByDistribution(context.config.l(),
                        0,
                        realDistribution).await()
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from await, is only logged and then falls through to
            // the empty response.
            context.logger.h("[Plutus]AdSlotLoader", "loadAdConfig S3 server exception: $e")
        }
        // Reached only after an exception, because every branch of the try returns.
        return AdResponse.getEmptyResponse()
    }

    override suspend fun loadFromServer(): AdResponse {
        try {
            LogUtil.c("[Plutus]AdSlotLoader", "setting countryCode: ${context.config.f()}")
            val distribution: String = context.adRequestManager.b()
            // With no distribution, the V2 endpoint is called and takes no distribution argument.
            if (TextUtils.isEmpty(distribution)) {
                return server.fetchAdModelConfigNewV2(context.config.l(),
                    0,
                    context.config.f(),
                    context.config.b(),
                    context.displayManager.f()).await()
            } else {
                return server.fetchAdModelConfig(context.config.l(),
                    0,
                    context.config.f(),
                    context.config.b(),
                    distribution,
                    context.displayManager.f()).await()
            }
        } catch (e: Exception) {
            context.logger.h("[Plutus]AdSlotLoader", "loadAdConfig server exception: $e")
        }
        return AdResponse.getEmptyResponse()
    }

    override fun saveToCache(cache: String) {
        context.adRequestManager.s(cache)
        // The timestamp is written right after the text, so it records when this cache content was
        // saved.
        context.adRequestManager.v(System.currentTimeMillis())
    }

    override fun parseConfig(json: String): AdSlotDataBeanOld? {
        return fromJson(json, AdSlotDataBeanOld::class.java)
    }

    override fun parseResponse(response: AdResponse): AdSlotDataBeanOld? {
        if (response.isSuccess()) {
            val adSlotBeans = parseConfig(response.data2)
            // A parse that yields a null or empty slot list is treated like an unsuccessful
            // response, and both return null.
            if (adSlotBeans != null && !adSlotBeans.data.isNullOrEmpty()) {
                return adSlotBeans
            }
        }
        return null
    }
}
