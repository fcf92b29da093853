package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.dispatch
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed

/**
 * Function handling Mintegral error load interstitial ad.
 *
 * @param callback callback for ad load result.
 * @param mintegral the AdChannel instance.
 */
internal class LoadAdIsErrorHandler(
    private val callback: (result: AdUnit) -> Unit,
    private val mintegral: AdChlMintegral
) : (Int, String) -> Unit {
    /**
     * Reports an interstitial load failure. The code and message pass through unchanged inside an
     * AdUnitFailed, so the callback still receives a result.
     */
    override fun invoke(code: Int, msg: String) {
        LogUtil.logError("[Plutus]AdChlMintegral", "loadAdIS error: $msg")
        dispatch(callback, AdUnitFailed(mintegral.context, code, msg))
    }
}
