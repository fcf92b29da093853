/*
 * Shows the Topon ad, wrapped here as an interstitial loader, by attaching the ad repository's
 * current activity to it. Without an activity, the show fails and the ad is cleared.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class ToponRWUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlTopon.InterstitialLoader
) : AdUTopon<AdChlTopon.InterstitialLoader>(context, param, ad) {

    override fun show(param: ShowParam) {
        // This runs on the calling thread, because unlike the Tradplus units it is not wrapped in
        // launchOnMain.
        adContext.adRepository.activity?.let {
            ad.attachActivity(it)
        } ?: run {
            // A null activity sets ShowFailed and error 1000, and then the ad is cleared without
            // ad.onShowFailed being called.
            status = Status.ShowFailed
            lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: activity null")
            LogUtil.error("[Plutus]AdUTradplusRW", lastError.toString())
            clearAd()
        }
    }
}
