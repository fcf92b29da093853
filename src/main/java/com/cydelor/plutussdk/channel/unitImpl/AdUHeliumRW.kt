package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlHelium

/**
 * Adds no behaviour; everything comes from AdUHelium.
 */
class AdUHeliumRW(
    context: AdContext, param: AdParam,
    ad: AdChlHelium.RewardedAd
) : AdUHelium<AdChlHelium.RewardedAd>(context, param, ad) {
}
