/*
 * Adapts the Mintegral banner listener: a load success forwards the stored banner unit to
 * onLoaded, and a failure reports code -1 to onError and then clears the unit's callback.
 * Impressions and clicks go to the unit's statusCallback. The unit's resumed flag is state shared
 * with whatever attaches statusCallback: it records an impression that came before any callback
 * existed.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBridgeIds
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdUnit

internal class MintegralBannerListener(
    private val onLoaded: (AdChannel.AdUnitBase) -> Unit,
    private val unit: AdChlMintegral.BannerAdUnit,
    private val onError: (Int, String) -> Unit
) : BannerAdListener {
    companion object {
        private const val TAG = "[Plutus]AdChlMintegral"
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        LogUtil.debug(TAG, "showAd onAdLoaded")
        onLoaded(unit)
    }

    override fun onLoadFailed(ids: MBridgeIds?, error: String?) {
        LogUtil.debug(TAG, "showAd onLoadFailed: $error")
        // Load failures always use code -1, and a null SDK message becomes "load failure", so
        // onError never receives null.
        onError(-1, error ?: "load failure")
        unit.clearCallback()
    }

    /**
     * Until a status callback is attached, the impression is only recorded in resumed. Once a
     * callback exists, Shown is reported and the flag is cleared.
     */
    override fun onLogImpression(ids: MBridgeIds?) {
        LogUtil.debug(TAG, "showAd onAdImpression")
        val callback = unit.statusCallback
        if (callback == null) {
            unit.resumed = true
        } else {
            unit.resumed = false
            unit.statusCallback?.invoke(AdUnit.Status.Shown)
        }
    }

    override fun onClick(ids: MBridgeIds?) {
        // A click that arrives with no statusCallback attached is dropped, not remembered the way
        // an impression is.
        unit.statusCallback?.invoke(AdUnit.Status.Clicked)
    }

    override fun onLeaveApp(ids: MBridgeIds?) {}

    override fun closeFullScreen(ids: MBridgeIds?) {}

    override fun onCloseBanner(ids: MBridgeIds?) {}

    override fun showFullScreen(ids: MBridgeIds?) {}
}
