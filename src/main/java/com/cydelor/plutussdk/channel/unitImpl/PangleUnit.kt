package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.InterstitialAd2. All behaviour comes from AdUPangle.
 */
class PangleUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.InterstitialAd2
) : AdUPangle<AdChlPangle.InterstitialAd2>(context, param, ad)
