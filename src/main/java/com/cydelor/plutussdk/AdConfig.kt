package com.cydelor.plutussdk

import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdType

class AdConfig constructor(param: Plutus.InitParam) {

    val appId = param.appId
    val appKey = param.appKey
    val channelCode = param.channelCode
    val userId = param.userId
    val maxRetry = param.maxRetry
    val loadTimeoutSeconds = param.loadTimeout
    /**
     * These are copied once at construction, so later changes to the InitParam vars are not seen;
     * channelMap stays the same map object.
     */
    val configExpireMillis = param.configExpireMillis
    val adsEnabled = param.adsEnabled
    val debug = param.debug
    val autoPreload = param.autoPreload
    /**
     * Nine built-in channel types plus the caller's; a set, so duplicates collapse.
     */
    val channelTypes = run {
        arrayOf<AdChannelType>(
            AdChannelType.Admob,
            AdChannelType.Helium,
            AdChannelType.Inmobi,
            AdChannelType.Max,
            AdChannelType.Pangle,
            AdChannelType.Topon,
            AdChannelType.Tradplus,
            AdChannelType.Mintegral,
            AdChannelType.Digitalturbine,
        ).toSet() + param.channelTypes
    }
    val channelMap = param.channelMap
    val splashEnabled = param.splashEnabled
    val isSplashEnabled get() = splashEnabled
    val extra = param.extra

    /** Base URLs of the ad-config servers (see the companion). */
    val server: String get() = AdConfig.server
    val defaultServer: String get() = AdConfig.defaultServer

    /** How long a loaded config stays valid, in ms. */
    val cacheTime get() = configExpireMillis

    /** Country the config is asked for; "" = the one the server tells. */
    val countryCode: String = ""

    val isDisabled get() = !adsEnabled
    val isAdsEnabled get() = adsEnabled
    val isDebug get() = debug
    val isRevenueEnabled get() = adsEnabled

    fun isDebugMode(): Boolean = debug

    /** Only the config bundled in the assets is used (splash-only start). */
    fun isLocalConfigOnly(): Boolean = false

    fun supportedChannels(): Set<AdChannelType> = channelTypes

    /** Whether the test config is asked for. */
    fun g(): Boolean = debug

    /** The app's key on the config server. */
    fun l(): String = appKey

    /** The country the config is asked for. */
    fun f(): String = countryCode

    /** The app version the config is asked for. */
    fun b(): Int = CONFIG_VERSION
    /**
     * RW and RWIS share a value; types missing here have no entry, so a lookup returns null.
     */
    val adTypeLimits = mapOf(
        AdType.NA to 1,
        AdType.IS to 2,
        AdType.RW to 3,
        AdType.RWIS to 3,
        AdType.BA to 4,
        AdType.SP to 5,
    )

    companion object {
        private const val CONFIG_VERSION = 1

        /**
         * Base URL of the ad-config server and of its fallback. The setting "videomaker.server"
         * points both at the local stand-in server.
         */
        var server: String = ""
            get() = withSlash(field.ifEmpty { System.getProperty("videomaker.server") ?: "http://localhost/" })

        var defaultServer: String = ""
            get() = withSlash(field.ifEmpty { server })

        private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"
    }
}
