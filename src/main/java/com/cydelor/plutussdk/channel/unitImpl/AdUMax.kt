/*
 * Base MAX ad unit that reflects the channel ad object's status, error, bid price and token, and
 * passes its status changes on to listeners.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam

/**
 * MAX广告单元基类，将广告对象的状态回调转发给监听者
 */
open class AdUMax<T : AdChannel.AdUnitBase>(
    context: AdContext,
    param: AdParam,
    val ad: T
) : AdUnit(context, param) {

    override fun show(param: ShowParam) {
        ad.onRelease()
    }

    override fun destroy() {
        if (isDestroyed) return
        // Both the unit's callback and the ad's callback are dropped, so later ad events are not
        // forwarded.
        status = Status.Destroyed
        setCallback(null)
        ad.clearCallback()
    }

    override val price: Double
        get() = ad.bidPrice

    override val adId: String?
        get() = ad.bidToken

    init {
        // Each ad status event sets lastError and status together on the main thread before
        // listeners are notified.
        ad.statusCallback = {
            context.launchOnMain {
                lastError = ad.unitInfo
                status = it
                notifyListener()
            }
        }
    }
}
