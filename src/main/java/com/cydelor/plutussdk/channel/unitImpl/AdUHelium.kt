/*
 * Bridges a Helium channel ad to the AdUnit status model and exposes the ad's bid price and bid
 * token as the unit's price and id.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam

/**
 * Ad unit wrapping a Helium channel ad; status changes of the ad are forwarded on the main thread.
 */
open class AdUHelium<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, private val ad: T) :
    AdUnit(context, param) {

    init {
        // Each ad status change first copies the ad's unitInfo as the error and then applies the
        // status before notifying, so listeners see both together.
        ad.statusCallback = { status ->
            context.launchOnMain {
                applyError(ad.unitInfo)
                applyStatus(status)
                notifyListener()
            }
        }
    }

    override fun show(param: ShowParam) {
        ad.onRelease()
    }

    protected fun getAd() = ad

    override fun destroy() {
        // Once isDestroyed is true, later calls return here without doing anything.
        if (isDestroyed) return
        applyStatus(Status.Destroyed)
        setStatusCallback(null)
        ad.clearCallback()
    }

    override val price: Double
        get() = ad.bidPrice
    override val adId: String?
        get() = ad.bidToken
}
