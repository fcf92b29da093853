/*
 * Turns a successful native load into an AdUAdmobNativeLoader dispatched to the caller.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobNativeLoader

/**
 * Captures the channel, the request params, the native unit and the caller's callback up front, so
 * the success signal needs nothing more.
 */
internal class AdmobSpNativeLoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobNativeUnit,
    private val cb: (AdUnit) -> Unit,
) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(value: AdChannel.AdUnitBase) {
        // Builds a new wrapper around the stored unit, using the channel's context and the stored
        // param.
        AdUnitCallbacks.dispatch(cb, AdUAdmobNativeLoader(admob.context, param, unit))
    }
}
