/*
 * Wraps an AdChlMintegral.BannerAdUnit in the AdUMintegralBA base without adding members.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral

class AdUMintegralBanner(
    context: AdContext, param: AdParam,
    ad: AdChlMintegral.BannerAdUnit
) : AdUMintegralBA(context, param, ad)
