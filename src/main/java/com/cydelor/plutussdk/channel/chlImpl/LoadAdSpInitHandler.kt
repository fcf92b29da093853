package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.MintegralSplashUnit

/**
 * Function handling Mintegral successful load splash ad.
 *
 * @param mintegral the AdChannel instance.
 * @param adParam the ad parameters.
 * @param splashUnit Mintegral splash ad unit.
 * @param callback callback for ad load result.
 */
internal class LoadAdSpInitHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val splashUnit: AdChlMintegral.SplashAdUnit,
    private val callback: (result: AdUnit) -> Unit
) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // Built and dispatched directly within invoke, like the reward handler. Only the mrec and
        // banner handlers defer through adContext.launchOnMain.
        val unit = MintegralSplashUnit(mintegral.context, adParam, splashUnit)
        dispatch(callback, unit)
    }
}
