/*
 * Wraps an AdChlMintegral.InterstitialAdUnit in the generic AdUMintegral base. The class body is
 * empty, so all behaviour comes from the base.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral

class AdUMintegralInterstitial(
    context: AdContext,
    param: AdParam,
    ad: AdChlMintegral.InterstitialAdUnit
) : AdUMintegral<AdChlMintegral.InterstitialAdUnit>(context, param, ad) {

}
