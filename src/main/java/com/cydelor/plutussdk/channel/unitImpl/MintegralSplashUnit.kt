/*
 * Shows a Mintegral splash ad inside the view passed under "RootView". The unit clears that
 * parent, sets it as the ad's container and then calls ad.onRelease(). A missing parent fails the
 * show and releases the ad.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class MintegralSplashUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlMintegral.SplashAdUnit
) : AdUMintegral<AdChlMintegral.SplashAdUnit>(context, param, ad) {

    override fun doShow(param: ShowParam) {
        // A missing key or a null value sets ShowFailed and error 1000, and the ad is released
        // through releaseAd() rather than clearAd().
        val parentView = param.get("RootView") as ViewGroup?
        if (parentView == null) {
            status = Status.ShowFailed
            lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null")
            LogUtil.error("[Plutus]AdUMintegralSP", lastError.toString())
            releaseAd()
            return
        }

        // Removes any existing children, so the parent is empty before the ad uses it as its
        // container.
        parentView.removeAllViews()
        ad.container = parentView
        ad.onRelease()
    }
}
