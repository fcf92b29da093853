/*
 * Shows an AdMob app-open ad by attaching it to the repository's current activity. It logs the
 * activity and ad unit id first. When no activity is present, it sets ShowFailed, records error
 * 1000, logs it and clears the ad. It also overrides the cache duration with a fixed value.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUAdmobSplash(
    context: AdContext, param: AdParam, ad: AdChlAdmob.AdmobAppOpenUnit
) : AdUAdmob<AdChlAdmob.AdmobAppOpenUnit>(context, param, ad) {

    override fun doShow(param: ShowParam) {
        val act = context.adRepository.currentActivity
        // Logged before the null check, so a null activity still shows up here together with the
        // ad unit id.
        LogUtil.i("[Plutus]AdUAdmobSP","AdUnitBindActiviy:show Activity: $act,adUnitId：${ad.adUnitId}")
        if (act != null) {
            ad.attachActivity(act)
        } else {
            // The status is set before the error, and the error is logged once it is stored.
            // clearAd then drops the app-open ad.
            setStatus(Status.ShowFailed)
            setError(
                AdErrorInfo(
                    1000,
                    "${channelType.value}-${adType.value} show failure: activity null"
                )
            )
            LogUtil.e("[Plutus]AdUAdmobSP", error.toString())
            clearAd()
        }
    }


    // 设置缓存时间
    override val cacheDuration: Long
        get() = 14100000
}
