/*
 * Binds the Mintegral reward video ad to AdUMintegral, which supplies all the behaviour, because
 * the class adds no members.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral

class MintegralUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlMintegral.RewardVideoAdUnit
) : AdUMintegral<AdChlMintegral.RewardVideoAdUnit>(context, param, ad)
