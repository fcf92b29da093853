/*
 * Handles a successful MREC banner load by wrapping the context, AdParam and banner unit in an
 * AdmobBAUnit and passing it to onLoaded.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.channel.unitImpl.AdmobBAUnit

internal class AdmobMrecBALoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobBannerUnit,
    private val onLoaded: (AdUnit) -> Unit) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // The MREC path wraps the unit in AdmobBAUnit, not the AdUAdmobBA used for plain banners;
        // the argument is not used.
        notify(onLoaded, AdmobBAUnit(admob.context, param, unit))
    }
}
