package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.InterstitialAd. All behaviour comes from AdUPangle.
 */
class PangleUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.InterstitialAd
) : AdUPangle<AdChlPangle.InterstitialAd>(context, param, ad)
