/*
 * Wraps an AdChlAdmob.AdmobNativeUnit in the AdUAdmobNA base unchanged, adding no members or
 * overrides.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob

open class AdUAdmobNative(
    context: AdContext, param: AdParam, ad: AdChlAdmob.AdmobNativeUnit
) : AdUAdmobNA(context, param, ad)
