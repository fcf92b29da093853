package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.RewardedAd. All behaviour comes from AdUPangle.
 */
class PangleRewardUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.RewardedAd
) : AdUPangle<AdChlPangle.RewardedAd>(context, param, ad)
