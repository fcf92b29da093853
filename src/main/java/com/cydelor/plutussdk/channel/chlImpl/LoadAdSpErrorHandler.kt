package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Function handling Mintegral error load splash ad.
 *
 * @param callback callback for ad load result.
 * @param mintegral the AdChannel instance.
 */
internal class LoadAdSpErrorHandler(
    private val callback: (result: AdUnit) -> Unit,
    private val mintegral: AdChlMintegral
) :
    (Int, String) -> Unit {

    /**
     * Splash load failure. Logs with the "loadAdSP" text, then passes the callback an AdUnitFailed
     * carrying the untouched code and message.
     */
    override fun invoke(code: Int, msg: String) {
        LogUtil.logError("[Plutus]AdChlMintegral", "loadAdSP error: $msg")
        dispatch(callback, AdUnitFailed(mintegral.context, code, msg))
    }
}
