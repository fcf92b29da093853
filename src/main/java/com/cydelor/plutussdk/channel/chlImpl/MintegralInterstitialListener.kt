/*
 * Maps Mintegral interstitial events onto the unit. A resource load success hands the unit to
 * callback, and a load failure reports code -1 to onError and then clears the unit's callback.
 * Show, show-failure, click and close events go to the unit's statusCallback, and each is dropped
 * if none is attached.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.common.AdErrorInfo

internal class MintegralInterstitialListener(
    private val callback: (AdChannel.AdUnitBase) -> Unit,
    private val unit: AdChlMintegral.InterstitialAdUnit,
    private val onError: (Int, String) -> Unit
) : NewInterstitialListener {

    /**
     * Readiness is signalled on resource load; onLoadCampaignSuccess does nothing here.
     */
    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        callback(unit)
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, error: String?) {
        onError(-1, error ?: "load failure")
        unit.clearCallback()
    }

    override fun onAdShow(ids: MBridgeIds?) {
        unit.statusCallback?.invoke(AdUnit.Status.Shown)
    }

    override fun onShowFail(ids: MBridgeIds?, error: String?) {
        // unitInfo is set before ShowFailed fires so a listener can read it. For example, a null
        // error gives code 1001 and "code: -1, msg: show failure".
        unit.unitInfo = AdErrorInfo(1001, "code: -1, msg: ${error ?: "show failure"}")
        unit.statusCallback?.invoke(AdUnit.Status.ShowFailed)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        unit.statusCallback?.invoke(AdUnit.Status.Clicked)
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        unit.statusCallback?.invoke(AdUnit.Status.Closed)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {}

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}

}
