/*
 * Handles a failed native-ad load by logging the message and dispatching an AdUnitFailed to the
 * caller.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Implements (Int, String) -> Unit, so an instance can serve as a code-and-message failure lambda.
 */
internal class AdmobSpNativeErrorCallback(
    private val cb: (AdUnit) -> Unit,
    private val admob: AdChlAdmob,
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        LogUtil.info("[Plutus]AdChlAdmob", "loadAdNASP error: $msg")
        AdUnitCallbacks.dispatch(cb, AdUnitFailed(admob.context, code, msg))
    }
}
