package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobRewardedInterstitial
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * On success cb gets an AdUAdmobRewardedInterstitial around this same unit; on error it gets
 * AdUnitFailed with the SDK's code and message passed through unchanged.
 */
internal suspend fun AdChlAdmob.loadAdRWIS(param: AdParam, cb: (AdUnit?) -> Unit) {
    if (param.adUnitId.isEmpty() || getAppId().isEmpty()) {
        AdUnitCallbacks.dispatch(cb, getAdUnitImpl())
    }
    // A fresh unit is built on every call, and the success wrapper holds this exact instance.
    val unit = AdChlAdmob.AdmobRewardedInterstitialUnit(getContext().unitFactory, param.adUnitId, getAdRequest())
    unit
        .loadRewardedInterstitialAd(
            param,
            onLoadedCallback = {
                AdUnitCallbacks.dispatch(cb, AdUAdmobRewardedInterstitial(getContext(), param, unit))
            },
            onErrorCallback = { code, msg ->
                LogUtil.info("[Plutus]AdChlAdmob", "loadAdRWIS error: $msg")
                AdUnitCallbacks.dispatch(cb, AdUnitFailed(getContext(), code, msg))
            },
        )
}
