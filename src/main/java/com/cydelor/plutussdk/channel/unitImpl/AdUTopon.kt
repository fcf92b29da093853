/*
 * Base for Topon-channel ad units. The wrapped ad's status changes are posted to the main thread,
 * where the ad's `unitInfo` is copied into `lastError`, the status is set and the callback is
 * dispatched; `price` and `adId` read the ad's bid price and bid token.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit

abstract class AdUTopon<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {

    init {
        ad.statusCallback = {
            context.launchOnMain {
                lastError = ad.unitInfo

                status = it
                dispatchCallback()
            }
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        // Status and callback are cleared before `ad.clearCallback`, so no event is dispatched
        // after destruction.
        status = Status.Destroyed
        setCallback(null)

        ad.clearCallback()
    }

    override val price: Double
        get() = ad.bidPrice

    override val adId: String?
        get() = ad.bidToken
}
