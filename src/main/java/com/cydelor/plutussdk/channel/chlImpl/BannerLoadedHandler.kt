/*
 * Wraps a loaded banner into an AdUMintegralBA built from the channel context, the ad parameters
 * and the banner unit given at construction, and delivers it to the callback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.deliver
import com.cydelor.plutussdk.channel.unitImpl.AdUMintegralBA

internal class BannerLoadedHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val bannerUnit: AdChlMintegral.BannerAdUnit,
    private val callback: (AdUnit) -> Unit
) {
    fun handleLoaded(it: AdChannel.AdUnitBase) {
        // Building and delivering the ad happen inside the block passed to launchOnMain, unlike
        // the interstitial handler, which delivers on the calling thread.
        mintegral.context.launchOnMain {
            val bannerAd = AdUMintegralBA(mintegral.context, adParam, bannerUnit)
            callback.deliver(bannerAd)
        }
    }
}
