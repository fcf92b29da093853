/*
 * Supplies scene configuration to the AdConfigLoader flow from four sources: the primary server, a
 * default server, bundled assets and a local cache. Both network loaders turn any exception into
 * the canned empty response, so callers get a failed AdResponse instead of an exception.
 * parseResponse accepts a response only when it passes isSuccess and its payload parses into an
 * object whose sceneList is present. saveToCache stores the raw string together with the current
 * time.
 */
package com.cydelor.plutussdk.config

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.util.AssetReader

class AdSceneLoader(context: AdContext, private val server: AdApi, private val defaultServer: AdApi) :
    AdConfigLoader<AdSceneDataBeanOld>(context) {
    override val configName = "Scene"

    override suspend fun loadFromDefaultServer(): AdResponse {
        return try {
            // context.config.g() selects the test endpoint; both branches pass identical
            // arguments.
            if (context.config.g()) {
                defaultServer.fetchTestSceneConfig(
                    context.config.l(), 0,
                    context.displayManager.e(),
                    context.config.channelCode, context.displayManager.f()
                ).await()
            } else {
                defaultServer.fetchSceneConfig(
                    context.config.l(), 0,
                    context.displayManager.e(),
                    context.config.channelCode, context.displayManager.f()
                ).await()
            }
        } catch (e: Exception) {
            context.logger.error("[Plutus]AdSceneLoader", "loadSceneConfig server S3 exception: $e")
            // The canned response carries code -200, so parseResponse returns null for it.
            AdResponse.getEmptyResponse()
        }
    }

    override suspend fun loadFromServer(): AdResponse {
        return try {
            server.fetchAdSceneConfig(
                context.config.l(), 0,
                context.config.channelCode, 1, context.displayManager.f()
            ).await()
        } catch (e: Exception) {
            context.logger.error("[Plutus]AdSceneLoader", "loadSceneConfig server exception: $e")
            AdResponse.getEmptyResponse()
        }
    }

    override fun loadFromAsset(splash: Boolean): AdResponse {
        // The splash flag picks which bundled file is read; both are wrapped in AdResponse, so
        // they are checked the same way.
        val assetName = if (splash) "SplashSceneConfig.json" else "SceneConfig.json"
        val cfg = AssetReader.readAsset(context.appContext, assetName)
        return AdResponse(cfg)
    }

    override fun saveToCache(cache: String) {
        // Text and timestamp are written in two separate calls, the time taken after the text is
        // saved.
        context.adRequestManager.saveSceneConfigCache(cache)
        context.adRequestManager.saveSceneConfigTime(System.currentTimeMillis())
    }

    override fun loadFromCache(): AdResponse {
        val cfg = context.adRequestManager.sceneConfigCache
        return AdResponse(cfg)
    }

    override fun parseConfig(json: String) =
        fromJson(json, AdSceneDataBeanOld::class.java)

    override fun parseResponse(response: AdResponse): AdSceneDataBeanOld? {
        if (response.isSuccess()) {
            // Example: a payload of {} or {"sceneList":null} parses, but data is null, so the
            // result is null.
            parseConfig(response.data2)?.let { config ->
                return config.data?.let { config }
            }
        }
        return null
    }
}
