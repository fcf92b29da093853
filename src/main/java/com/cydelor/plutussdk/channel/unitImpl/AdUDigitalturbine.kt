/*
 * Base for Digital Turbine units. It applies each status from the ad on the main thread as error,
 * status and notification, takes price and id from the ad's bid, and on destroy drops the
 * callbacks.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit

abstract class AdUDigitalturbine<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {

    init {
        // unitInfo is stored as the error before the status is set and the listener notified.
        ad.statusCallback = { status ->
            context.launchOnMain {
                setError(ad.unitInfo)
                setStatus(status)
                notifyClosed()
            }
        }
    }

    override val price: Double
        get() = ad.bidPrice

    override val adId: String?
        get() = ad.bidToken

    override fun destroy() {
        // Returns at once when already destroyed.
        if (isDestroyed) return

        setStatus(Status.Destroyed)
        setCallback(null)
        ad.clearCallback()
    }
}
