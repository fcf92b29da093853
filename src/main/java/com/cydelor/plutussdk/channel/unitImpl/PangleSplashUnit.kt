package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.AppOpenAd. All behaviour comes from AdUPangle.
 */
class PangleSplashUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.AppOpenAd
) : AdUPangle<AdChlPangle.AppOpenAd>(context, param, ad)
