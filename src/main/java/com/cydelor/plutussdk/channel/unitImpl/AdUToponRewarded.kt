/*
 * Shows a Topon rewarded video by attaching its loader to the repository's current activity,
 * overriding show directly. With no activity, the unit records ShowFailed and error 1000, logs the
 * error and clears the ad.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUToponRewarded(
    context: AdContext,
    param: AdParam,
    ad: AdChlTopon.RewardVideoLoader
) : AdUTopon<AdChlTopon.RewardVideoLoader>(context, param, ad) {

    override fun show(param: ShowParam) {
        // Resolved at show time, so it is the activity current at that moment, and it may be null.
        val act = context.adRepository.currentActivity
        if (act != null) {
            ad.attachActivity(act)
        } else {
            // Status comes first, then the error message built from the channel and ad type
            // values, then the log, then clearAd.
            setStatus(Status.ShowFailed)
            setError(
                AdErrorInfo(
                    1000,
                    "${channelType.value}-${adType.value} show failure: activity null"
                )
            )
            LogUtil.e("[Plutus]AdUTradplusRW", error.toString())
            clearAd()
        }
    }
}
