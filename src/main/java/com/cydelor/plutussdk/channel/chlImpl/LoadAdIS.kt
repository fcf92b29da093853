package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify

internal suspend fun AdChlAdmob.loadAdIS(param: AdParam, callback: (AdUnit) -> Unit) {
    // Without an ad unit id or app id, no request is made and the callback gets emptyUnit at
    // once.
    if (param.adUnitId.isEmpty() || appId.isEmpty()) {
        notify(callback, emptyUnit)
        return
    }

    val adUnit = AdChlAdmob.AdmobInterstitialUnit(context.appContext, param.adUnitId, adRequest)
    adUnit.loadInterstitialAd(param,
        AdmobISLoadedCallback(this, param, adUnit, callback),
        AdmobISErrorCallback(callback, this))
}
