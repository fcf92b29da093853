package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax

/**
 * Adds no behaviour; everything comes from AdUMax.
 */
class AdUMaxAppOpen(
    context: AdContext, param: AdParam,
    ad: AdChlMax.AppOpenUnit
) : AdUMax<AdChlMax.AppOpenUnit>(context, param, ad) {
}
