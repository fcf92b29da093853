package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob

/**
 * Adds only dismiss handling; showing is the unchanged AdmobISUnit behaviour.
 */
class AdUAdmobClosable(
    context: AdContext, param: AdParam,
    ad: AdChlAdmob.AdmobInterstitialUnit,
) : AdmobISUnit(context, param, ad) {

    override fun doShow(param: ShowParam) {
        super.doShow(param)
    }


    // Marks the unit closed and drops the ad, unless it is still being shown
    override fun onDismiss() {
        super.onDismiss()
        // The status check makes a repeated dismiss after closing do nothing. A dismiss while
        // still showing keeps the ad.
        if (status != Status.Closed && !isShowing()) {
            setStatus(Status.Closed)
            clearAd()
        }
    }
}
