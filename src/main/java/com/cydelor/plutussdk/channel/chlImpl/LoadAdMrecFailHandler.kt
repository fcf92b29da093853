package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Function handling failed load Mintegral mrec ad.
 *
 * @param callback callback for ad load result.
 * @param mintegral the AdChannel instance.
 */
internal class LoadAdMrecFailHandler(
    private val callback: (result: AdUnit) -> Unit,
    private val mintegral: AdChlMintegral
) : (Int, String) -> Unit {

    /**
     * Logs with "loadAdMrec", which sets it apart from the native "loadAdNAMrec" failure. It then
     * forwards the code and message unchanged in an AdUnitFailed.
     */
    override fun invoke(code: Int, msg: String) {
        LogUtil.logError("[Plutus]AdChlMintegral", "loadAdMrec error: $msg")
        dispatch(callback, AdUnitFailed(mintegral.context, code, msg))
    }
}
