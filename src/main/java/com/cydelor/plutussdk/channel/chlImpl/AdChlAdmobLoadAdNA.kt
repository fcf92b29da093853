package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobNativeLoader
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * On success cb gets an AdUAdmobNativeLoader around this same unit; on error it gets AdUnitFailed
 * with the code and message passed through unchanged.
 */
internal suspend fun AdChlAdmob.loadAdNA(param: AdParam, cb: (AdUnit?) -> Unit) {
    if (param.adUnitId.isEmpty() || getAppId().isEmpty()) {
        AdUnitCallbacks.dispatch(cb, getAdUnitImpl())
    }
    // A fresh unit is built on every call, and the success wrapper holds this instance.
    val unit = AdChlAdmob.AdmobNativeUnit(getContext().unitFactory, param.adUnitId, getAdRequest())
    unit.loadNativeAd(
        param,
        onLoadedCallback = {
            AdUnitCallbacks.dispatch(cb, AdUAdmobNativeLoader(getContext(), param, unit))
        },
        onErrorCallback = { code, msg ->
            LogUtil.info("[Plutus]AdChlAdmob", "loadAdNA error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(getContext(), code, msg))
        },
    )
}
