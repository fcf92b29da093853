/*
 * Wraps one ad network behind a shared interface for loading and bidding on ads. Constructing a
 * channel immediately starts its init through context.launchOnIO. Every load or bid call first
 * waits for that init and relaunches it once if it failed. Calls are then routed by ad type to
 * protected hooks that subclasses override; the default hooks answer with the shared empty unit or
 * an empty bid result. The suspending entry points wrap the callback ones through awaitCoroutine,
 * and the companion factory maps a channel type to its concrete subclass.
 */
package com.cydelor.plutussdk.channel

import android.app.Activity
import android.content.Context
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.channel.chlImpl.AdChlDigitalturbine
import com.cydelor.plutussdk.channel.chlImpl.AdChlHelium
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon
import com.cydelor.plutussdk.channel.chlImpl.AdChlTradplus
import com.cydelor.plutussdk.channel.chlImpl.NoneAdChannel
import com.cydelor.plutussdk.channel.unitImpl.EmptyAdUnit
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.resumeSafely
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "[Plutus]AdChannel"

abstract class AdChannel(
    val context: AdContext,
    val appId: String,
    private val type: AdChannelType,
) {

    val channelType get() = type

    val emptyUnit = EmptyAdUnit(context)

    protected var initStatus = InitStatus.None

    protected var ageRestricted: Boolean? = null
        private set
    protected var usPrivacyLimit: Boolean? = null
        private set
    protected var userConsent: Boolean? = null
        private set

    /**
     * Declared after initStatus on purpose: property initializers run in order, so initStatus is
     * already None when the job starts. If this line moved above initStatus, that field's
     * initializer could overwrite a result the job had already written.
     */
    private var initJob = createAndLaunchChlInitJob()

    private fun createAndLaunchChlInitJob() = context.launchOnIO {
        LogUtil.i(TAG, "chl ${channelType.value} init start")
        // A null result from awaitCoroutine is recorded as Failure, so initStatus never stays None
        // once this job completes.
        initStatus = context.awaitCoroutine<InitStatus> { initChannel(it) } ?: InitStatus.Failure
    }

    /**
     * Makes at most two init attempts per call: the existing job, then one fresh job if the status
     * is not Success. Callers must still check initStatus afterwards, because the retry can fail
     * too.
     */
    private suspend fun joinAndCheckChlInit() {
        awaitInitJob()
        if (initStatus == InitStatus.Success) {
            return
        }
        LogUtil.w(TAG, "chl ${channelType.value} init failure, re-init")
        // If init fails, re-initialize [initJob].
        initJob = createAndLaunchChlInitJob()
        awaitInitJob()
    }

    private suspend fun awaitInitJob() {
        // A job that has already completed is not joined again, so repeated loads after a
        // successful init skip straight to the status check.
        if (!initJob.isCompleted) {
            LogUtil.d(TAG, "chl ${channelType.value} init is not completed, join")
            initJob.join()
        }
    }

    suspend fun loadAd2(param: AdParam): AdUnit {
        joinAndCheckChlInit()
        if (initStatus != InitStatus.Success) {
            LogUtil.w(TAG, "chl ${channelType.value} loadAd error, init is failure")
            // emptyUnit is a single shared empty unit that stands for every failed or
            // unsupported load.
            return emptyUnit
        }

        // Turns the callback API into a suspension. The launched coroutine calls
        // loadAdWithCallback, which checks init again; by then that check returns at once, because
        // this method already saw Success.
        val res = context.awaitCoroutine<AdUnit> { cb ->
            context.launchOnIO {
                loadAdWithCallback(param) {
                    cb.resumeSafely(it)
                }
            }
        }
        return res ?: emptyUnit
    }

    /**
     * On failed init or an ad type not listed below, cb receives emptyUnit through
     * AdUnitCallbacks.deliver instead of being left without an answer.
     */
    suspend fun loadAdWithCallback(param: AdParam, cb: AdUnitCallback) {
        joinAndCheckChlInit()
        if (initStatus != InitStatus.Success) {
            LogUtil.w(TAG, "chl ${channelType.value} loadAd error, init is failure")
            AdUnitCallbacks.deliver(cb, emptyUnit)
            return
        }

        when (param.adType) {
            AdType.SP -> loadSplashAd(param, cb)
            AdType.NA -> loadNativeAd(param, cb)
            AdType.BA -> loadBannerAd(param, cb)
            AdType.IS -> loadInterstitialAd(param, cb)
            AdType.MREC -> loadMrecAd(param, cb)
            AdType.RW -> loadRewardedAd(param, cb)
            AdType.RWIS -> loadRewardedInterstitialAd(param, cb)
            else -> {
                AdUnitCallbacks.deliver(cb, emptyUnit)
            }
        }
    }

    /**
     * Implementations resume cont with the init outcome; that value becomes initStatus for this
     * channel.
     */
    abstract fun initChannel(cont: CancellableContinuation<InitStatus>)

    /**
     * Each default load hook answers with emptyUnit, so a subclass overrides only the ad types its
     * network supports.
     */
    protected open fun loadSplashAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadBannerAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadNativeAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadInterstitialAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadMrecAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadRewardedAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    protected open fun loadRewardedInterstitialAd(param: AdParam, cb: AdUnitCallback) {
        AdUnitCallbacks.deliver(cb, emptyUnit)
    }

    /**
     * A value of the wrong type throws ClassCastException, because of the unchecked casts. Unknown
     * keys are ignored. The three flags have private setters, so subclasses can read them but only
     * this method changes them.
     */
    open fun setAdOption(key: String, value: Any) {
        when (key) {
            "AgeRestricted" -> ageRestricted = value as Boolean
            "USPrivacyLimit" -> usPrivacyLimit = value as Boolean
            "UserConsent" -> userConsent = value as Boolean
            // Age and gender are only type-checked, not stored.
            "UserAge" -> value as Int
            "UserGender" -> value as String
        }
    }

    /**
     * Mirrors loadAd2 for bidding. Failed init or a null awaited result both yield
     * BidResult.empty() instead of an exception.
     */
    suspend fun bidAd(param: AdParam): BidResult {
        joinAndCheckChlInit()
        if (initStatus != InitStatus.Success) {
            LogUtil.w(TAG, "chl ${channelType.value} bidAd error, init is failure")
            return BidResult.empty()
        }

        val res = context.awaitCoroutine<BidResult> { cb ->
            context.launchOnIO {
                bidAdWithCallback(param) {
                    cb.resumeSafely(it)
                }
            }
        }
        return res ?: BidResult.empty()
    }

    /**
     * Same routing as loadAdWithCallback, but every fallback path delivers BidResult.empty() to
     * cb.
     */
    suspend fun bidAdWithCallback(
        param: AdParam,
        cb: (BidResult) -> Unit
    ) {
        joinAndCheckChlInit()
        if (initStatus != InitStatus.Success) {
            LogUtil.w(TAG, "chl ${channelType.value} loadAd error, init is failure")
            AdUnitCallbacks.deliver(cb, BidResult.empty())
            return
        }

        when (param.adType) {
            AdType.SP -> bidSplashAd(param, cb)
            AdType.NA -> bidNativeAd(param, cb)
            AdType.BA -> bidBannerAd(param, cb)
            AdType.IS -> bidInterstitialAd(param, cb)
            AdType.MREC -> bidMrecAd(param, cb)
            AdType.RW -> bidRewardedAd(param, cb)
            AdType.RWIS -> bidRewardedInterstitialAd(param, cb)
            else -> {
                AdUnitCallbacks.deliver(cb, BidResult.empty())
            }
        }
    }

    /**
     * Default bid hooks report an empty bid, so unsupported formats never block the caller waiting
     * on cb.
     */
    protected open fun bidSplashAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidNativeAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidBannerAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidInterstitialAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidMrecAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidRewardedAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    protected open fun bidRewardedInterstitialAd(param: AdParam, cb: (BidResult) -> Unit) {
        AdUnitCallbacks.deliver(cb, BidResult.empty())
    }

    /**
     * Holds the mutable per-unit state shared by concrete ad units. floorPrice is fixed at
     * construction, while bidPrice, loaded, rank and sortKey are plain vars that other code sets.
     */
    abstract class AdUnitBase(
        val context: Context,
        val adUnitId: String,
        val floorPrice: Double
    ) {
        /**
         * Starts at 0.0 until a bid result is stored here.
         */
        var bidPrice: Double = 0.0

        /**
         * Listener for status changes. It is nullable so clearCallback can detach it.
         */
        var statusCallback: ((AdUnit.Status) -> Unit)? = null

        var unitInfo: AdErrorInfo? = null

        var bidToken: String? = null

        var loaded = false

        /**
         * rank and sortKey start at -1 and -2 and only change when other code assigns them.
         */
        var rank: Int = -1

        var sortKey: Int = -2

        /**
         * Empty by default; a subclass overrides it to react to the outcome of a bid at the given
         * price.
         */
        open fun onBidResult(price: Double, success: Boolean) {

        }

        /**
         * Empty by default; a subclass overrides it to free network-side resources when the unit
         * is discarded.
         */
        open fun onRelease() {

        }

        open fun attachActivity(activity: Activity) {

        }

        /**
         * Records why the show failed; the unit reports ShowFailed itself.
         */
        open fun onShowFailed(error: AdErrorInfo?) {
            unitInfo = error
        }

        /**
         * After this runs, the unit no longer calls out on later status changes, even if it keeps
         * running.
         */
        open fun clearCallback() {
            statusCallback = null
        }
    }

    enum class InitStatus {
        None,
        Success,
        Failure,
    }

    /**
     * Each listed type gets its own subclass built with appId. Any other type falls to
     * NoneAdChannel, which is built without an appId.
     */
    companion object ChannelFactory {

        fun createChannel(
            context: AdContext,
            type: AdChannelType,
            appId: String
        ): AdChannel {
            return when (type) {
                AdChannelType.Admob -> AdChlAdmob(context, appId)

                AdChannelType.Max -> AdChlMax(context, appId)

                AdChannelType.Helium -> AdChlHelium(context, appId)

                AdChannelType.Topon -> AdChlTopon(context, appId)

                AdChannelType.Tradplus -> AdChlTradplus(context, appId)

                AdChannelType.Pangle -> AdChlPangle(context, appId)

                AdChannelType.Mintegral -> AdChlMintegral(context, appId)

                AdChannelType.Digitalturbine -> AdChlDigitalturbine(context, appId)

                else -> NoneAdChannel(context)
            }
        }
    }

}
