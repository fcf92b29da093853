/*
 * Loads a rewarded ad through the Admob channel and reports the outcome to the caller as an AdUnit
 * via AdUnitCallbacks.dispatch.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobRewarded
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

internal suspend fun AdChlAdmob.loadAdRW(param: AdParam, cb: (AdUnit) -> Unit) {
    // If either the ad unit id or the channel's appId is empty, no unit is built and the caller
    // gets emptyUnit at once.
    if (param.adUnitId.isEmpty() || appId.isEmpty()) {
        AdUnitCallbacks.dispatch(cb, emptyUnit)
        return
    }
    val unit = AdChlAdmob.AdmobRewardedUnit(context.appContext, param.adUnitId, adRequest)
    // On success, the same unit is wrapped in an AdUAdmobRewarded. On failure, the message is
    // logged and the code and message are passed on in an AdUnitFailed.
    unit.loadRewardedAd(
        param,
        success = {
            AdUnitCallbacks.dispatch(cb, AdUAdmobRewarded(context, param, unit))
        },
        failure = { code, msg ->
            LogUtil.info("[Plutus]AdChlAdmob", "loadAdRW error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        },
    )
}
