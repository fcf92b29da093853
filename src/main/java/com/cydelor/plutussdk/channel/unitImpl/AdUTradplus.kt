/*
 * Base unit for the Tradplus channel. It wraps a channel ad unit, passes that unit's status
 * changes to this unit on the main thread, and reports the ad's bid price and bid token as its
 * price and id.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam

open class AdUTradplus<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {
    init {
        // Forward the channel ad's status changes to this unit
        ad.statusCallback = { status ->
            context.launchOnMain {
                // Each status change, of any kind, copies the channel ad's unitInfo in as the
                // error.
                setError(ad.unitInfo)
                setStatus(status)
                notifyStatusChanged()
            }
        }
    }

    override fun show(param: ShowParam) {
        // Only hands the repository's current activity to the channel ad, when there is one; this
        // method does nothing else.
        adContext.adRepository.activity?.let { ad.attachActivity(it) }
    }

    override fun destroy() {
        if (isDestroyed) return
        setStatus(Status.Destroyed)
        setStatusListener(null)
        ad.clearCallback()
    }

    override val price: Double
        get() = ad.bidPrice

    override val adId: String?
        get() = ad.bidToken
}
