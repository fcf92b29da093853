/*
 * Renders a Pangle native ad into an AdContentView built from the app context. Before the base
 * rendering runs, it applies the call-to-action style taken from the show param.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContentView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

class PangleNAUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.NativeAd
) : AdUPangleNA(context, param, ad)
 {
     /**
      * A new view is built on each call, from the app context.
      */
     override fun createContentView(): BaseNativeAdView = AdContentView(adContext.appContext)

     override fun renderAd(param: ShowParam) {
         // This runs before super.renderAd and receives the same param.
         applyCallToActionStyle(param)
         super.renderAd(param)
     }
}
