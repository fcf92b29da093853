/*
 * Turns a successful interstitial load into an AdUAdmobClosable dispatched to the caller.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobClosable

/**
 * Captures the channel, the request params, the interstitial unit and the caller's callback up
 * front, so the success signal needs nothing more.
 */
internal class AdmobSpClosableLoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobInterstitialUnit,
    private val cb: (AdUnit) -> Unit,
) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(value: AdChannel.AdUnitBase) {
        // Builds a new wrapper around the stored unit, using the channel's context and the stored
        // param.
        AdUnitCallbacks.dispatch(cb, AdUAdmobClosable(admob.context, param, unit))
    }
}
