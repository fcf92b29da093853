/*
 * Renders a Topon native ad, using an AdContentView built from the app context as its self-render
 * view. The rendering itself is left to AdUToponNA.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContentView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon

class ToponNAUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlTopon.NativeLoader
) : AdUToponNA(context, param, ad) {

    /**
     * A new view is built on each call, from the app context.
     */
    override fun createSelfRenderView(): BaseNativeAdView = AdContentView(adContext.appContext)

    override fun renderNativeAd(param: ShowParam) {
        // Forwards the param to the base implementation unchanged.
        super.renderNativeAd(param)
    }

}
