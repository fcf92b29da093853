/*
 * Handles a successful MREC native load by wrapping the context, AdParam and native unit in an
 * AdUAdmobNative and passing it to onLoaded.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.notify
import com.cydelor.plutussdk.channel.unitImpl.AdUAdmobNative

internal class AdmobMrecNALoadedCallback(
    private val admob: AdChlAdmob,
    private val param: AdParam,
    private val unit: AdChlAdmob.AdmobNativeUnit,
    private val onLoaded: (AdUnit) -> Unit) : (AdChannel.AdUnitBase) -> Unit {

    override fun invoke(it: AdChannel.AdUnitBase) {
        // The MREC path wraps the unit in AdUAdmobNative, not the AdUAdmobNA used by
        // AdmobNALoadedCallback; the argument is not used.
        notify(onLoaded, AdUAdmobNative(admob.context, param, unit))
    }
}
