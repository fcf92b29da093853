/*
 * Handles a successful interstitial load by wrapping the channel context, the request's AdParam
 * and the loaded interstitial unit in an AdmobISUnit and passing it to onLoaded.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.channel.unitImpl.AdmobISUnit

internal class AdmobISLoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobInterstitialUnit,
    private val onLoaded: (AdUnit) -> Unit) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // The argument is not used; the result is built from the unit captured at construction.
        notify(onLoaded, AdmobISUnit(admob.context, param, unit))
    }
}
