/*
 * Turns a successful app-open load into an AdUAdmobSplash dispatched to the caller.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobSplash

/**
 * Captures the channel, the request params, the app-open unit and the caller's callback up front,
 * so the success signal needs nothing more.
 */
internal class AdmobSpSplashLoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobAppOpenUnit,
    private val cb: (AdUnit) -> Unit,
) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(value: AdChannel.AdUnitBase) {
        // Builds a new wrapper around the stored unit, using the channel's context and the stored
        // param.
        AdUnitCallbacks.dispatch(cb, AdUAdmobSplash(admob.context, param, unit))
    }
}
