/*
 * Binds an AdChlTradplus.TradplusSplashAd to the generic AdUTradplus base, with no overrides, so
 * the base supplies all behaviour.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTradplus

class AdUTradplusRewarded(
    context: AdContext, param: AdParam,
    ad: AdChlTradplus.TradplusSplashAd
) : AdUTradplus<AdChlTradplus.TradplusSplashAd>(context, param, ad)
