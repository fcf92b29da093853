/*
 * Loads a rewarded interstitial ad through the Admob channel and reports the outcome to the caller
 * as an AdUnit via AdUnitCallbacks.dispatch, following the native and rewarded loaders.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobRewardedInterstitial
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

internal suspend fun AdChlAdmob.loadAdRWIS(param: AdParam, cb: (AdUnit) -> Unit) {
    // If either the ad unit id or the channel's appId is empty, no unit is built and the caller
    // gets emptyUnit at once.
    if (param.adUnitId.isEmpty() || appId.isEmpty()) {
        AdUnitCallbacks.dispatch(cb, emptyUnit)
        return
    }
    val unit = AdChlAdmob.AdmobRewardedInterstitialUnit(context.appContext, param.adUnitId, adRequest)
    // On success, the same unit is wrapped in an AdUAdmobRewardedInterstitial. On failure, the
    // message is logged and the code and message are passed on in an AdUnitFailed.
    unit
        .loadRewardedInterstitialAd(
            param,
            success = {
                AdUnitCallbacks.dispatch(cb, AdUAdmobRewardedInterstitial(context, param, unit))
            },
            failure = { code, msg ->
                LogUtil.info("[Plutus]AdChlAdmob", "loadAdRWIS error: $msg")
                AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
            },
        )
}
