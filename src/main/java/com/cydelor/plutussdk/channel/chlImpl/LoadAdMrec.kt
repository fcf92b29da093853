package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.common.AdType

/**
 *  [BANNER, NATIVE]
 */
internal suspend fun AdChlAdmob.loadAdMREC(param: AdParam, callback: (AdUnit) -> Unit) {
    // Without an ad unit id or app id, no request is made and the callback gets emptyUnit at
    // once.
    if (param.adUnitId.isEmpty() || appId.isEmpty()) {
        notify(callback, emptyUnit)
        return
    }

    // Only banner and native types are loaded here; any other type falls through to emptyUnit.
    if (param.adType == AdType.BA) {
        val adUnit = AdChlAdmob.AdmobBannerUnit(context.appContext, param.adUnitId, adRequest)
        adUnit.loadBannerAd(param,
            AdmobMrecBALoadedCallback(this, param, adUnit, callback),
            AdmobMrecBAErrorCallback(callback, this))
    }

    else if (param.adType == AdType.NA) {
        val adUnit = AdChlAdmob.AdmobNativeUnit(context.appContext, param.adUnitId, adRequest)
        adUnit.loadNativeAd(param,
            AdmobMrecNALoadedCallback(this, param, adUnit, callback),
            AdmobMrecNAErrorCallback(callback, this))
    }

    else notify(callback, emptyUnit)
}
