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
    val extra = param.extra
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
}
