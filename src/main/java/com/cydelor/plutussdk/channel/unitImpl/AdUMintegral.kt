/*
 * A generic unit over a channel ad of type T. It mirrors the ad's status changes into this unit on
 * the main thread and takes its price and ID from the ad's bid fields.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam

open class AdUMintegral<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {

    /**
     * Read once at construction; when null, unitId falls back to the base class ID.
     */
    private val adUnitId = ad.bidToken

    init {
        // Forward the channel's status changes to this unit on the main thread
        ad.statusCallback = { adStatus ->
            context.launchOnMain {
                // The error is copied before the status changes, so listeners notified next see
                // both.
                lastError = ad.unitInfo
                setStatus(adStatus)
                notifyListeners()
            }
        }
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            doShow(param)
        }
    }

    open fun releaseAd() {
        ad.clearCallback()
    }

    open fun doShow(param: ShowParam) {
        // The default only calls ad.onRelease; subclasses override doShow to change this.
        ad.onRelease()
    }

    override fun destroy() {
        if (isDestroyed) return
        setStatus(Status.Destroyed)
        setErrorInfo(null)
        // Open so subclasses can release more; the default only clears the ad's callback.
        adContext.launchOnMain { releaseAd() }
    }

    override val price: Double
        get() = ad.bidPrice

    override val unitId: String
        get() = adUnitId ?: super.unitId
}
