/*
 * Handles a failed banner load: it logs the message and still answers the caller, passing an
 * AdUnitFailed with the SDK's error code and message to onLoaded through notify.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

internal class AdmobBAErrorCallback(
    private val onLoaded: (AdUnit) -> Unit,
    private val admob: AdChlAdmob
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        LogUtil.e("[Plutus]AdChlAdmob", "loadAdBA error: $msg")
        notify(onLoaded, AdUnitFailed(admob.context, code, msg))
    }
}
