package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify

internal suspend fun AdChlAdmob.loadAdBA(param: AdParam, callback: (AdUnit) -> Unit) {
    // Without an ad unit id or app id, no request is made and the callback gets emptyUnit at
    // once.
    if (param.adUnitId.isEmpty() || appId.isEmpty()) {
        notify(callback, emptyUnit)
        return
    }

    val adUnit = AdChlAdmob.AdmobBannerUnit(context.appContext, param.adUnitId, adRequest)
    adUnit.loadBannerAd(param,
        AdmobBALoadedCallback(this, param, adUnit, callback),
        AdmobBAErrorCallback(callback, this))
}
