/*
 * Loads one ad for the AdMob channel, choosing a native, interstitial or app-open unit from the
 * requested ad type. Each branch builds the unit from the channel's application context and shared
 * adRequest, then passes it a loaded callback and an error callback that both hold the caller's
 * callback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notifyAdUnit
import com.cydelor.plutussdk.common.AdType

internal fun AdChlAdmob.loadAdSpUnit(param: AdParam, callback: (AdUnit) -> Unit) {
    // Without an ad unit id or app id nothing can be loaded
    if (param.mAdUnitId.isEmpty() || appId.isEmpty()) {
        // The early exit still invokes the callback, passing emptyUnit, so callers are not left
        // waiting.
        notifyAdUnit(callback, emptyUnit)
        return
    }
    // NA takes the native path, and IS takes the interstitial path.
    if (param.mAdType == AdType.NA) {
        val item = AdChlAdmob.AdmobNativeUnit(context.appContext, param.mAdUnitId, adRequest)
        item.loadNativeAd(
            param,
            AdmobSpNativeLoadedCallback(this@loadAdSpUnit, param, item, callback),
            AdmobSpNativeErrorCallback(callback, this@loadAdSpUnit)
        )
    } else if (param.mAdType == AdType.IS) {
        val item = AdChlAdmob.AdmobInterstitialUnit(context.appContext, param.mAdUnitId, adRequest)
        item.loadInterstitialAd(
            param,
            AdmobSpClosableLoadedCallback(this@loadAdSpUnit, param, item, callback),
            AdmobSpClosableErrorCallback(callback, this@loadAdSpUnit)
        )
    } else {
        // Any other type, not only a splash type, falls through to the app-open unit loaded by
        // loadSplashAd.
        val item = AdChlAdmob.AdmobAppOpenUnit(context.appContext, param.mAdUnitId, adRequest)
        item.loadSplashAd(
            param,
            AdmobSpSplashLoadedCallback(this@loadAdSpUnit, param, item, callback),
            AdmobSpSplashErrorCallback(callback, this@loadAdSpUnit)
        )
    }
}
