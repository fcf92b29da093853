package com.cydelor.plutussdk.channel

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType

/**
 * One loaded ad (or the answer that none was loaded: a unit whose adType is NONE). The channel's
 * unit class reports its state changes through setStatus + notify; the slot listens through
 * setListener. A unit is valid for an hour after it was loaded.
 */
abstract class AdUnit(context: AdContext, val param: AdParam) {

    enum class Status {
        Idle,
        Success,
        Failure,
        Shown,
        Clicked,
        RewardStart,
        RewardEnd,
        Rewarded,
        Closed,
        ShowFailed,
        Destroyed,
    }

    interface StatusListener {
        fun onStatusChanged(ad: AdUnit, status: Status)
    }

    val adContext: AdContext = context

    protected val context: AdContext get() = adContext

    private val loadTime = System.currentTimeMillis()

    private var listener: StatusListener? = null

    private val extras = HashMap<String, Any?>()

    var status: Status = Status.Idle

    var lastError: AdErrorInfo? = null
        set(value) {
            field = value
            extras["Error"] = value
        }

    /** Set once the user has earned the reward of a rewarded ad. */
    var isRewardedAd: Boolean = false
        private set

    val isDestroyed: Boolean get() = status == Status.Destroyed

    open val unitId: String get() = param.unitId

    open val price: Double get() = param.price

    /** How long a loaded unit stays valid, in ms. */
    open val cacheDuration: Long get() = LIFE_TIME_MILLIS

    /** The network that served the ad inside the channel (mediation adapter), if the channel says. */
    open val adId: String? get() = null

    val adType: AdType get() = param.adType

    val channelType: AdChannelType get() = param.channelType

    val suffix: String get() = adId ?: ""

    val errorMessage: String get() = lastError?.toString() ?: ""

    val error: AdErrorInfo? get() = lastError

    val platform: AdChannelType get() = channelType

    val unitType: AdType get() = adType

    abstract fun show(param: ShowParam)

    /**
     * The caller closes the ad (banner, native); units report Closed from onClose/onDismiss.
     */
    open fun close() {
        onClose()
    }

    open fun onClose() {
        onDismiss()
    }

    open fun onDismiss() {}

    open fun setMuted(mute: Boolean) {}

    open fun destroy() {
        if (isDestroyed) return
        status = Status.Destroyed
        listener = null
    }

    /**
     * Destroyed because a unit priced [winPrice] is kept instead.
     */
    fun destroy(winPrice: Double) = destroyWithPrice(winPrice)

    open fun destroyWithPrice(winPrice: Double) {
        destroy()
    }

    open fun release() {
        destroy()
    }

    fun adContext(): AdContext = adContext

    fun key(): AdParam = param

    fun unitId(): String = unitId

    fun price(): Double = price

    fun platform(): AdChannelType = channelType

    fun type(): AdType = adType

    fun currentStatus(): Status = status

    fun lastError(): AdErrorInfo? = lastError

    fun getExtra(key: String): Any? = extras[key]

    @JvmName("changeStatus")
    fun setStatus(value: Status) {
        if (value == Status.Rewarded) isRewardedAd = true
        status = value
    }

    fun applyStatus(value: Status) = setStatus(value)

    fun setError(error: AdErrorInfo?) {
        lastError = error
    }

    fun applyError(error: AdErrorInfo?) = setError(error)

    fun setErrorInfo(error: AdErrorInfo?) = setError(error)

    fun setListener(l: StatusListener?) {
        listener = l
    }

    fun setCallback(l: StatusListener?) = setListener(l)

    fun setStatusCallback(l: StatusListener?) = setListener(l)

    fun setStatusListener(l: StatusListener?) = setListener(l)

    /**
     * Tells the listener the current status.
     */
    fun notifyListener() {
        if (status == Status.Rewarded) isRewardedAd = true
        listener?.onStatusChanged(this, status)
    }

    fun notifyListeners() = notifyListener()

    fun notifyClosed() = notifyListener()

    fun dispatchCallback() = notifyListener()

    fun notifyStatusChanged() = notifyListener()

    /** Reports the failed show (status and error set before) to the listener. */
    fun clearAd() = notifyListener()

    /** Loaded, in time and not shown or destroyed yet. */
    fun isAvailable(): Boolean = adType != AdType.NONE && !isExpired() &&
            (status == Status.Idle || status == Status.Success)

    fun isAlive(): Boolean = !isDestroyed

    fun isExpired(): Boolean = System.currentTimeMillis() - loadTime > cacheDuration

    fun isShowing(): Boolean = status == Status.Shown || status == Status.Clicked ||
            status == Status.RewardStart || status == Status.RewardEnd || status == Status.Rewarded

    /** Still in use: it has not closed, failed to show or been destroyed. */
    fun isReusable(): Boolean = status != Status.Closed && status != Status.ShowFailed && !isDestroyed

    override fun toString(): String {
        return "${javaClass.simpleName}(${channelType.value}-${adType.value}, unitId=$unitId, price=$price, status=$status)"
    }

    companion object {
        private const val LIFE_TIME_MILLIS = 60 * 60 * 1000L
    }
}
