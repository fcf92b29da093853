/*
 * Shows a Digital Turbine rewarded ad. It overrides show itself and attaches the ad to the
 * repository's current activity. With no activity it marks the unit ShowFailed, stores error 1000,
 * logs it and clears the ad.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlDigitalturbine
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUDigitalturbineRewardedVideo(
    context: AdContext, param: AdParam,
    ad: AdChlDigitalturbine.RewardedAd
) : AdUDigitalturbine<AdChlDigitalturbine.RewardedAd>(context, param, ad) {
    override fun show(param: ShowParam) {
        // Taken when show is called, and it may be null, for example when no activity is in the
        // foreground.
        val act = context.adRepository.currentActivity
        if (act != null) {
            ad.attachActivity(act)
        } else {
            // The failure is recorded as status first, then error; error.toString() logs the
            // stored error.
            setStatus(Status.ShowFailed)
            setError(
                AdErrorInfo(
                    1000,
                    "${channelType.value}-${adType.value} show failure: activity null"
                )
            )
            LogUtil.e("[Plutus]AdUDigitalturbineRW", error.toString())
            clearAd()
        }
    }
}
