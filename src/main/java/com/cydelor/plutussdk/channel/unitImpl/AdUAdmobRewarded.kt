/*
 * Shows an AdMob rewarded ad by attaching it to the repository's current activity. With no
 * activity, the unit is marked ShowFailed, gets error code 1000, logs the error and clears its ad.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUAdmobRewarded(
    context: AdContext, param: AdParam,
    ad: AdChlAdmob.AdmobRewardedUnit
) : AdUAdmob<AdChlAdmob.AdmobRewardedUnit>(context, param, ad) {

    override fun doShow(param: ShowParam) {
        // Read at show time, so it is whatever activity the repository holds now, and it may be
        // null.
        val act = context.adRepository.currentActivity
        LogUtil.i("[Plutus]AdUAdmobRW","AdUnitBindActiviy:show Activity: $act,adUnitId：${ad.adUnitId}")
        if (act != null) {
            ad.attachActivity(act)
        } else {
            // Failure path: set the status, then the error (for example "<channel>-<adType> show
            // failure: activity null"), log the stored error, and finally clear the ad.
            setStatus(Status.ShowFailed)
            setError(
                AdErrorInfo(
                    1000,
                    "${channelType.value}-${adType.value} show failure: activity null"
                )
            )
            LogUtil.e("[Plutus]AdUAdmobRW", error.toString())
            clearAd()
        }
    }
}
