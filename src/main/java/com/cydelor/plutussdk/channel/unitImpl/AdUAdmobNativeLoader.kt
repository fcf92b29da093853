/*
 * Shows an AdMob native ad through the AdUAdmobNA base, first applying the action colour from the
 * show parameters, and supplies a NativeAdView as the view to render into.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.NativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob

class AdUAdmobNativeLoader(
    context: AdContext, param: AdParam,
    ad: AdChlAdmob.AdmobNativeUnit,
) : AdUAdmobNA(context, param, ad) {

    override fun doShow(param: ShowParam) {
        // Runs before super.doShow, so whatever it takes from param is applied before the base
        // show runs.
        applyActionColor(param)
        super.doShow(param)
    }

    override fun createAdView(): BaseNativeAdView {
        // Built on the application context, not an activity.
        return NativeAdView(context.appContext)
    }
}
