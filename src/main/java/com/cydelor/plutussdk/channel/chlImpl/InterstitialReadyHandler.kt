/*
 * Wraps a ready interstitial into an AdUMintegralInterstitial built from the channel context, the
 * ad parameters and the interstitial unit given at construction. It delivers the ad to the
 * callback at once, on whatever thread called handleReady.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.deliver
import com.cydelor.plutussdk.channel.unitImpl.AdUMintegralInterstitial

internal class InterstitialReadyHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val interstitialUnit: AdChlMintegral.InterstitialAdUnit,
    private val callback: (AdUnit) -> Unit
) {
    fun handleReady(it: AdChannel.AdUnitBase) {
        val interstitialAd = AdUMintegralInterstitial(mintegral.context, adParam, interstitialUnit)
        callback.deliver(interstitialAd)
    }
}
