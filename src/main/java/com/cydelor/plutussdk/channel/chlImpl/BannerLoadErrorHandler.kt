/*
 * Turns a banner load failure into an error log and an AdUnitFailed built from the channel
 * context, the given code and the message. That AdUnitFailed goes to the stored callback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.deliver
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

internal class BannerLoadErrorHandler(
    private val callback: (AdUnit) -> Unit,
    private val mintegral: AdChlMintegral,
) {
    companion object {
        private const val TAG = "[Plutus]AdChlMintegral"
    }

    fun reportLoadError(code: Int, msg: String) {
        LogUtil.error(TAG, "loadAdBA error: $msg")
        callback.deliver(AdUnitFailed(mintegral.context, code, msg))
    }

}
