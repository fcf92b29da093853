package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Function handling Mintegral error load native mrec ad.
 *
 * @param callback callback for ad load result.
 * @param mintegral the AdChannel instance.
 */
internal class LoadAdMrecErrorHandler(
    private val callback: (result: AdUnit) -> Unit,
    private val mintegral: AdChlMintegral,
) : (Int, String) -> Unit {
    /**
     * Native mrec load failure. Logs with the "loadAdNAMrec" text, then hands the callback an
     * AdUnitFailed carrying the original code and message.
     */
    override fun invoke(code: Int, msg: String) {
        LogUtil.logError("[Plutus]AdChlMintegral", "loadAdNAMrec error: $msg")
        dispatch(callback, AdUnitFailed(mintegral.context, code, msg))
    }
}
