package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUMintegralNAMrec

/**
 * Function handling Mintegral successful load native ad unit init.
 *
 * @param mintegral the AdChannel instance.
 * @param adParam the ad parameters.
 * @param nativeUnit Mintegral native ad unit.
 * @param callback callback for ad load result.
 */
internal class LoadAdMrecInitHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val nativeUnit: AdChlMintegral.NativeAdUnit,
    private val callback: (result: AdUnit) -> Unit
) : (AdChannel.AdUnitBase) -> Unit {
    override fun invoke(it: AdChannel.AdUnitBase) {
        // Construction and dispatch both happen inside adContext.launchOnMain, so the callback is
        // reached from that launched block rather than from invoke itself. The native unit is
        // wrapped as AdUMintegralNAMrec.
        mintegral.context.launchOnMain {
            val mrec = AdUMintegralNAMrec(mintegral.context, adParam, nativeUnit)
            dispatch(callback, mrec)
        }
    }
}
