package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Function handling Mintegral error load reward video.
 *
 * @param callback callback for ad load result.
 * @param mintegral the AdChannel instance.
 */
internal class LoadAdRwErrorHandler(
    private val callback: (result: AdUnit) -> Unit,
    private val mintegral: AdChlMintegral
) :
    (Int, String) -> Unit {

    /**
     * Reward video load failure. It is logged, then reported as an AdUnitFailed with the same code
     * and message, so the callback always gets a result.
     */
    override fun invoke(code: Int, msg: String) {
        LogUtil.logError("[Plutus]AdChlMintegral", "loadAdRW error: $msg")
        dispatch(callback, AdUnitFailed(mintegral.context, code, msg))
    }
}
