package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.NativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax

class AdUMaxNativeSplash(
    context: AdContext, param: AdParam,
    ad: AdChlMax.NativeUnit
) : AdUMaxNA(context, param, ad) {


    /**
     * Each call builds a new NativeAdView on the application context.
     */
    override fun createUnitLayout(): BaseNativeAdView {
        return NativeAdView(context.appContext)
    }

    override fun showAd(param: ShowParam) {
        // The CTA colours from param are applied before the base show runs.
        applyCtaColors(param)
        super.showAd(param)
    }
}
