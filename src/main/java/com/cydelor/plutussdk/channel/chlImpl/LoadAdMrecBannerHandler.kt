package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUMintegralBanner

/**
 * Function handling Mintegral successful load banner mrec ad.
 *
 * @param mintegral the AdChannel instance.
 * @param adParam the ad parameters.
 * @param bannerUnit Mintegral banner ad unit.
 * @param callback callback for ad load result.
 */
internal class LoadAdMrecBannerHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val bannerUnit: AdChlMintegral.BannerAdUnit,
    private val callback: (result: AdUnit) -> Unit
) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // Wraps the banner unit as AdUMintegralBanner inside adContext.launchOnMain. Construction
        // and the callback therefore happen in that launched block, not within invoke itself.
        mintegral.context.launchOnMain {
            val banner = AdUMintegralBanner(mintegral.context, adParam, bannerUnit)
            dispatch(callback, banner)
        }
    }
}
