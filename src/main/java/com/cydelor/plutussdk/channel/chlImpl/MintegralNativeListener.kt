/*
 * Adapts Mintegral native advanced ad events for a NativeAdUnit. Load success passes the unit to
 * callback, and load failure reports code -1 to onError and then clears the unit's callback.
 * Impressions and clicks reach the unit's statusCallback. The resumed flag records an impression
 * that arrived before any statusCallback existed, and it is reset once one is reported.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdUnit

internal class MintegralNativeListener(
    private val callback: (AdChannel.AdUnitBase) -> Unit,
    private val nativeUnit: AdChlMintegral.NativeAdUnit,
    private val onError: (Int, String) -> Unit
) : NativeAdvancedAdListener {

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        LogUtil.debug(TAG, "showAd Native onLoadSuccessed")
        callback(nativeUnit)
    }

    override fun onLoadFailed(ids: MBridgeIds?, error: String?) {
        LogUtil.debug(TAG, "showAd Native onLoadFailed: $error")
        onError(-1, error ?: "load failure")
        // clearCallback runs only after onError has been called, on every load failure.
        nativeUnit.clearCallback()
    }

    /**
     * With no status callback yet, the impression is only remembered in resumed. Otherwise Shown
     * is reported and resumed reset.
     */
    override fun onLogImpression(ids: MBridgeIds?) {
        LogUtil.debug(TAG, "showAd Native onLogImpression")
        val callback = nativeUnit.statusCallback
        if (callback == null) {
            nativeUnit.resumed = true
        } else {
            nativeUnit.resumed = false
            nativeUnit.statusCallback?.invoke(AdUnit.Status.Shown)
        }
    }

    /**
     * With no statusCallback a click is lost; only impressions have the resumed fallback.
     */
    override fun onClick(ids: MBridgeIds?) {
        nativeUnit.statusCallback?.invoke(AdUnit.Status.Clicked)
    }

    override fun onLeaveApp(ids: MBridgeIds?) {}

    override fun showFullScreen(ids: MBridgeIds?) {}

    override fun closeFullScreen(ids: MBridgeIds?) {}

    override fun onClose(ids: MBridgeIds?) {}

    companion object {
        private const val TAG = "[Plutus]AdChlMintegral"
    }
}
