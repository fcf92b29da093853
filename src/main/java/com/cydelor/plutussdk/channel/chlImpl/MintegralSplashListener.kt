/*
 * Reports splash load results for a SplashAdUnit. Success, whatever the request type, hands the
 * unit to callback. Failure reports code -1 with the SDK message, or "load failure", to onError
 * and then clears the unit's callback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import com.cydelor.plutussdk.channel.AdChannel

internal class MintegralSplashListener(
    private val callback: (AdChannel.AdUnitBase) -> Unit,
    private val splashUnit: AdChlMintegral.SplashAdUnit,
    private val onError: (Int, String) -> Unit
) : MBSplashLoadListener {

    override fun onLoadSuccessed(ids: MBridgeIds?, reqType: Int) {
        callback(splashUnit)
    }

    override fun onLoadFailed(ids: MBridgeIds?, error: String?, reqType: Int) {
        onError(-1, error ?: "load failure")
        splashUnit.clearCallback()
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, supportZoomOut: Boolean) {}

}
