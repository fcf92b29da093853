package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.RewardedAd2. All behaviour comes from AdUPangle.
 */
class PangleRewardUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.RewardedAd2
) : AdUPangle<AdChlPangle.RewardedAd2>(context, param, ad)
