/*
 * Shows an Admob interstitial by attaching the ad repository's current activity to the wrapped ad.
 * It overrides doShow() rather than show(), and it does not post to the main thread itself. The
 * class is open, so it can be subclassed.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

open class AdmobISUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlAdmob.AdmobInterstitialUnit
) : AdUAdmob<AdChlAdmob.AdmobInterstitialUnit>(context, param, ad) {

    override fun doShow(param: ShowParam) {
        val activity = adContext.adRepository.activity
        // The activity and the ad unit id are logged before the null check, so a null activity is
        // logged too.
        LogUtil.debug("[Plutus]AdUAdmobIS", "show Activity: ${activity},adUnitId：${ad.adUnitId}")
        // A null activity sets ShowFailed and error 1000 and then clears the ad. Unlike the
        // Tradplus interstitial, this branch does not call ad.onShowFailed.
        activity?.let { ad.attachActivity(it) } ?: run {
            status = Status.ShowFailed
            lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: activity null")
            LogUtil.error("[Plutus]AdUAdmobIS", lastError.toString())
            clearAd()
        }
    }
}
