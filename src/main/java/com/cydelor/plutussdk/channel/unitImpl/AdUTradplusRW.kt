/*
 * Shows a reward ad on the main thread by handing the ad repository's current activity to the
 * wrapped ad. Without an activity, the unit sets ShowFailed and error 1000, tells the ad of the
 * failure, and clears it.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTradplus
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUTradplusRW(
    context: AdContext,
    param: AdParam,
    ad: AdChlTradplus.TradplusRewardAd
) : AdUTradplus<AdChlTradplus.TradplusRewardAd>(context, param, ad) {

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            // The activity is read inside the main-thread block, so it is the one current when the
            // block runs.
            adContext.adRepository.activity?.let {
                ad.attachActivity(it)
            } ?: run {
                status = Status.ShowFailed
                lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: activity null")
                LogUtil.error("[Plutus]AdUTradplusRW", lastError.toString())
                // The failure is reported to the ad before clearAd() runs.
                ad.onShowFailed(lastError)
                clearAd()
            }
        }
    }
}
