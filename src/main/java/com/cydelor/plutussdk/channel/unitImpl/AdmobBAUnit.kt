/*
 * Gives the Admob banner unit the AdUAdmobBA behaviour unchanged, because the class adds no
 * members.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob

class AdmobBAUnit(
    context: AdContext,
    param: AdParam,
    ad: AdChlAdmob.AdmobBannerUnit
) : AdUAdmobBA(context, param, ad)
