package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle

/**
 * Wraps AdChlPangle.AppOpenAd2. All behaviour comes from AdUPangle.
 */
class PangleSplashUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlPangle.AppOpenAd2
) : AdUPangle<AdChlPangle.AppOpenAd2>(context, param, ad)
