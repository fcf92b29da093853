package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.MintegralUnit

/**
 * Function handling Mintegral successful load reward video.
 *
 * @param mintegral the AdChannel instance.
 * @param adParam the ad parameters.
 * @param rewardUnit Mintegral reward video ad unit.
 * @param callback callback for ad load result.
 */
internal class LoadAdRwInitHandler(
    private val mintegral: AdChlMintegral,
    private val adParam: AdParam,
    private val rewardUnit: AdChlMintegral.RewardVideoAdUnit,
    private val callback: (result: AdUnit) -> Unit
) : (AdChannel.AdUnitBase) -> Unit {
    override fun invoke(it: AdChannel.AdUnitBase) {
        // Unlike the mrec and banner handlers, this builds the MintegralUnit and dispatches it
        // directly within invoke. It does not go through launchOnMain.
        val unit = MintegralUnit(mintegral.context, adParam, rewardUnit)
        dispatch(callback, unit)
    }
}
