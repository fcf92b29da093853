/*
 * Handles a successful banner load by wrapping the channel context, the request's AdParam and the
 * loaded banner unit in an AdUAdmobBA and passing it to onLoaded.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobBA

internal class AdmobBALoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobBannerUnit,
    private val onLoaded: (AdUnit) -> Unit) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // The argument is not used; the result is built from the unit captured at construction.
        notify(onLoaded, AdUAdmobBA(admob.context, param, unit))
    }
}
