package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax

/**
 * Adds no behaviour; everything comes from AdUMax.
 */
class AdUMaxRewarded(
    context: AdContext, param: AdParam,
    ad: AdChlMax.RewardedUnit
) : AdUMax<AdChlMax.RewardedUnit>(context, param, ad) {
}
