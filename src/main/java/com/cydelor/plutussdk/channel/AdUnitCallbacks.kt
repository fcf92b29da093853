package com.cydelor.plutussdk.channel

/**
 * What a channel answers a load with: a loaded unit, or a unit whose adType is NONE (no fill,
 * failure, unsupported type).
 */
typealias AdUnitCallback = (AdUnit) -> Unit

/**
 * Hands a channel's answer (a unit or a bid result) to the waiting callback.
 */
object AdUnitCallbacks {

    fun <T> deliver(cb: (T) -> Unit, value: T) {
        cb(value)
    }

    fun <T> dispatch(cb: (T) -> Unit, value: T) {
        cb(value)
    }
}

fun <T> dispatch(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> notify(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> notifyAdUnit(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> notifyFailure(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> invokeCallback(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> deliverUnit(cb: (T) -> Unit, value: T) = AdUnitCallbacks.deliver(cb, value)

fun <T> ((T) -> Unit).deliver(value: T) = AdUnitCallbacks.deliver(this, value)

@JvmName("invokeCallbackOn")
fun <T> ((T) -> Unit).invokeCallback(value: T) = AdUnitCallbacks.deliver(this, value)

@JvmName("deliverUnitOn")
fun <T> ((T) -> Unit).deliverUnit(value: T) = AdUnitCallbacks.deliver(this, value)
