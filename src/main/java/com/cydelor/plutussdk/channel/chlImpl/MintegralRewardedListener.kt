/*
 * Routes Mintegral rewarded video events to a RewardVideoAdUnit. Video load success hands the unit
 * to callback, and load failure reports code -1 to onError and clears the unit's callback. Show,
 * click, reward and close events go to the unit's statusCallback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.common.AdErrorInfo

internal class MintegralRewardedListener(
    private val callback: (AdChannel.AdUnitBase) -> Unit,
    private val rewardUnit: AdChlMintegral.RewardVideoAdUnit,
    private val onError: (Int, String) -> Unit
) : RewardVideoListener {

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        callback(rewardUnit)
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, error: String?) {
        onError(-1, error ?: "load failure")
        rewardUnit.clearCallback()
    }

    override fun onAdShow(ids: MBridgeIds?) {
        rewardUnit.statusCallback?.invoke(AdUnit.Status.Shown)
    }

    override fun onShowFail(ids: MBridgeIds?, error: String?) {
        // A show failure records code 1001 with the SDK text, or "show failure" when the text is
        // null, before ShowFailed is sent.
        rewardUnit.unitInfo = AdErrorInfo(1001, "code: -1, msg: ${error ?: "show failure"}")
        rewardUnit.statusCallback?.invoke(AdUnit.Status.ShowFailed)
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        // Rewarded is sent only when the close reports a completed view, and always before Closed.
        // A null rewardInfo or an incomplete view gives Closed alone.
        if (rewardInfo?.isCompleteView == true) {
            rewardUnit.statusCallback?.invoke(AdUnit.Status.Rewarded)
        }
        rewardUnit.statusCallback?.invoke(AdUnit.Status.Closed)
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        rewardUnit.statusCallback?.invoke(AdUnit.Status.Clicked)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}

    override fun onLoadSuccess(ids: MBridgeIds?) {}

}
