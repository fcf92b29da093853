/*
 * Handles a failed splash-ad load by logging both code and message and dispatching an AdUnitFailed
 * to the caller.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

internal class AdmobSpSplashErrorCallback(
    private val cb: (AdUnit) -> Unit,
    private val admob: AdChlAdmob,
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        // Unlike the other error callbacks, this log line also records the numeric code.
        LogUtil.info("[Plutus]AdChlAdmob", "loadAdSP error: $code, msg:$msg")
        AdUnitCallbacks.dispatch(cb, AdUnitFailed(admob.context, code, msg))
    }
}
