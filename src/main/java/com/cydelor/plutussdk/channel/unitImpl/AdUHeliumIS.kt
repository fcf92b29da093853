package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlHelium

/**
 * Adds no behaviour; everything comes from AdUHelium.
 */
class AdUHeliumIS(
    context: AdContext, param: AdParam,
    ad: AdChlHelium.InterstitialAd
) : AdUHelium<AdChlHelium.InterstitialAd>(context, param, ad) {
}
