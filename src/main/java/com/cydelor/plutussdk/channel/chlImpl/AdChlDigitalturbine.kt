/*
 * Connects the Inneractive SDK to the AdChannel contract. initChannel starts the SDK and resumes a
 * coroutine with the outcome. Each concrete load method builds one nested wrapper, requests an ad
 * on that wrapper's spot, and hands the caller either a unit wrapping the filled wrapper or an
 * AdUnitFailed. Every nested wrapper owns one InneractiveAdSpot and adds its unit controller in
 * init, so the controller is attached before requestAd runs. Load listeners turn request results
 * into the success and failure lambdas. Event listeners turn impressions, clicks, display errors
 * and dismissals into statusCallback values and set bidPrice from impression pricing.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.unitImpl.AdUDigitalturbineBA
import com.cydelor.plutussdk.channel.unitImpl.AdUDigitalturbineNA
import com.cydelor.plutussdk.channel.unitImpl.AdUDigitalturbineRewarded
import com.cydelor.plutussdk.channel.unitImpl.AdUDigitalturbineRewardedVideo
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.event.AdEvent
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

/**
 * appId carries more than one value joined by '#'; initChannel splits it, and the first part
 * becomes the SDK app key.
 */
class AdChlDigitalturbine(context: AdContext, appId: String) :
    AdChannel(context, appId, AdChannelType.Digitalturbine) {

    /**
     * Routes by param.adType. BA goes to the banner load and MREC or NA go to the native load. Any
     * other type gets emptyUnit dispatched at once, so the caller still receives one callback.
     */
    override fun loadMrecAd(param: AdParam, cb: (AdUnit) -> Unit) {
        if (param.adType == AdType.BA) {
            loadBannerAd(param, cb)
        } else if (param.adType == AdType.MREC || param.adType == AdType.NA) {
            loadNativeAd(param, cb)
        } else {
            AdUnitCallbacks.dispatch(cb, emptyUnit)
        }
    }

    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        // Each load builds a fresh InterstitialAd with its own spot. The unit handed to cb wraps
        // that same instance, so showing uses the spot that was filled.
        val ironAd = InterstitialAd(context.appContext, param.adUnitId)
        // The success lambda ignores the AdUnitBase it is given and wraps ironAd directly, which
        // is the same object here. Failures arrive with the code chosen by InterstitialAd, which
        // is -1 on both failure paths.
        ironAd.loadAd(param, {
            val unit = AdUDigitalturbineRewarded(context, param, ironAd)
            AdUnitCallbacks.dispatch(cb, unit)
        }, { code, msg ->
            LogUtil.e("[Plutus]AdChlDigitalturbine", "loadAdIS error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        // Each rewarded load gets its own RewardedAd and spot. The wrapper passed to cb shares
        // that instance.
        val ironAd = RewardedAd(context.appContext, param.adUnitId)
        // As with interstitials, failures reach cb as AdUnitFailed carrying the code and message
        // that RewardedAd reports.
        ironAd.loadAd(param, {
            val unit = AdUDigitalturbineRewardedVideo(context, param, ironAd)
            AdUnitCallbacks.dispatch(cb, unit)
        }, { code, msg ->
            LogUtil.e("[Plutus]AdChlDigitalturbine", "loadAdRW error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadNativeAd(param: AdParam, cb: (AdUnit) -> Unit) {
        // A native spot is built from the application context, so unlike banners this load needs
        // no current Activity and runs on the caller's thread.
        val ironAd = NativeAd(context.appContext, param.adUnitId)
        ironAd.loadAd(param, {
            val unit = AdUDigitalturbineNA(context, param, ironAd)
            AdUnitCallbacks.dispatch(cb, unit)
        }, { code, msg ->
            LogUtil.e("[Plutus]AdChlDigitalturbine", "loadAdNA error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        // The banner wrapper needs an Activity, so the whole load runs inside launchOnMain and
        // reads the current Activity there.
        context.launchOnMain {
            val activity =
                context.adRepository.currentActivity ?: return@launchOnMain run {
                    AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, -1, "no activity"))
                }

            val ironAd = BannerAd(activity, param.adUnitId)
            ironAd.loadAd(param, {
                val unit = AdUDigitalturbineBA(context, param, ironAd)
                AdUnitCallbacks.dispatch(cb, unit)
            }, { code, msg ->
                LogUtil.e("[Plutus]AdChlDigitalturbine", "loadAdBA error: $msg")
                AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
            })
        }
    }

    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        // Example: "abc#123" gives appKey "abc" and pid "123"; "abc" alone gives pid "";
        // "abc#123#x" ignores the third part. Kotlin's split returns at least one element, even
        // for an empty appId.
        val splits = appId.split("#")
        val appKey = if (splits.isNotEmpty()) {
            splits[0]
        } else {
            ""
        }
        val pid = if (splits.size > 1) {
            splits[1]
        } else {
            ""
        }

        // SDK logging is raised only when the app config is in debug mode; release builds keep the
        // SDK default.
        if (context.config.isDebugMode()) {
            InneractiveAdManager.setLogLevel(2)
        }
        // One event variable is reused for the start, success and fail events. Each is passed to
        // context.logEvent in turn.
        var event = AdEvent.factory.create("initialize_start", "channel", channelType.value)
        context.logEvent(event)

        // Any status other than SUCCESSFULLY counts as Failure. The continuation is resumed before
        // the success or fail event is logged.
        InneractiveAdManager.initialize(context.appContext, appKey) { status ->
            if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                LogUtil.d("[Plutus]AdChlDigitalturbine", "[InitChl] ${channelType.value} success")
                cb.resumeSafely(InitStatus.Success)
                event = AdEvent.factory.create("initialize_success", "channel", channelType.value)
                context.logEvent(event)
            } else {
                LogUtil.d("[Plutus]AdChlDigitalturbine", "[InitChl] ${channelType.value} fail")
                cb.resumeSafely(InitStatus.Failure)
                event = AdEvent.factory.create("initialize_fail", "channel", channelType.value)
                context.logEvent(event)
            }
        }
    }

    /**
     * Polls unit.loaded every 500 ms on the main dispatcher. delay suspends rather than blocks, so
     * other main work keeps running. The loop ends after at most 120 checks (60000 / 500).
     * Example: if loaded turns true at 1.2 s, the check at 1500 ms ends the loop and nothing is
     * dispatched here. Only a unit still not loaded after 60 s causes emptyUnit to be sent to cb.
     */
    private fun waitLoadResultWithTimeOut(
        unit: AdUnitBase, param: AdParam, cb: (AdUnit) -> Unit
    ) {
        context.launchOnMain {
            // poll every 500 ms, give up after 60 s without a load result
            var duration = 0
            while (!unit.loaded && duration < 60000) {
                delay(500L)
                duration += 500
            }
            if (!unit.loaded) {
                LogUtil.e(
                    "[Plutus]AdChlDigitalturbine",
                    "[loadAd] error, server no response at long time, $param"
                )
                AdUnitCallbacks.dispatch(cb, emptyUnit)
            }
        }
    }

    /**
     * Wraps one ad-view spot for native-style placements. The spot and its controller are created
     * and linked when the object is built, before loadAd.
     */
    class NativeAd(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        /**
         * The nested load listener also uses this spot through ad.spot, so it can destroy the spot
         * of the ad it reports on.
         */
        private val spot = InneractiveAdSpotManager.get().createSpot()
        private val unitController = InneractiveAdViewUnitController()

        init {
            spot.addUnitController(unitController)
        }

        /**
         * Destroys the spot after the base cleanup, so a cleared wrapper cannot be bound or shown
         * again.
         */
        override fun clearCallback() {
            super.clearCallback()
            spot.destroy()
        }

        /**
         * Maps the request outcome to the lambdas. A request the SDK calls successful still counts
         * as a failure, with -1 and "no ad load", when the spot is not ready, and that spot is
         * destroyed.
         */
        class NativeLoadListener(
            private val success: (AdUnitBase) -> Unit,
            private val ad: NativeAd,
            private val failure: (Int, String) -> Unit
        ) : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
                if (inneractiveAdSpot.isReady) {
                    success(ad)
                } else {
                    failure(-1, "no ad load")
                    ad.spot.destroy()
                }
            }

            override fun onInneractiveFailedAdRequest(
                inneractiveAdSpot: InneractiveAdSpot, inneractiveErrorCode: InneractiveErrorCode
            ) {
                LogUtil.e("[Plutus]AdChlDigitalturbine", "[AdLoad] onNativeAdLoadFail, code: -1, msg: $inneractiveErrorCode")
                // loaded is set before failure runs, so a poller like waitLoadResultWithTimeOut
                // stops waiting once the SDK has answered with an error.
                ad.loaded = true
                failure(-1, inneractiveErrorCode.toString())
                ad.spot.destroy()
            }
        }

        /**
         * Order matters: the events listener is installed before requestAd, so impressions and
         * clicks after the fill reach statusCallback. The request listener must be set before
         * requestAd so the result is not missed.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val request = InneractiveAdRequest(adUnitId)
            val listener = NativeLoadListener(success, this, failure)
            unitController.eventsListener = object : InneractiveAdViewEventsListener,
                InneractiveAdViewEventsListenerWithImpressionData {
                override fun onAdImpression(adSpot: InneractiveAdSpot) {}

                // The SDK calls the overload that carries ImpressionData; the one-argument
                // overload above does nothing. Example: a pricing value of 0.0025 gives bidPrice
                // 2.5, and missing data or pricing gives 0.0.
                override fun onAdImpression(
                    adSpot: InneractiveAdSpot?, impressionData: ImpressionData?
                ) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdImpression:$impressionData")
                    val revenue = impressionData?.pricing?.value ?: 0.0
                    bidPrice = revenue * 1000
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdImpression revenue:${bidPrice}")
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdWillCloseInternalBrowser")
                }

                override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdWillOpenExternalApp")
                }

                // A display error reports code 1001 through onShowFailed, then ShowFailed, then
                // destroys the spot so the same wrapper is not shown again.
                override fun onAdEnteredErrorState(
                    adSpot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError
                ) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdEnteredErrorState")
                    error.printStackTrace()
                    onShowFailed(AdErrorInfo(1001, "code:-1, msg:$Unit"))
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    spot.destroy()
                }

                override fun onAdResized(adSpot: InneractiveAdSpot?) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdResized")
                }

                // Clicks only forward Clicked. Expand, collapse, resize and browser events below
                // are logged and change no state.
                override fun onAdClicked(adSpot: InneractiveAdSpot) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdClicked")
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdExpanded(adSpot: InneractiveAdSpot?) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdExpanded")
                }

                override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Native onAdCollapsed")
                }
            }
            spot.setRequestListener(listener)
            spot.requestAd(request)
        }

        /**
         * Runs the base onRelease before binding. Binding happens only when the spot is ready. The
         * cast holds because the only controller added to this spot is the
         * InneractiveAdViewUnitController from init.
         */
        fun bindView2(view: AdContainerView) {
            super.onRelease()
            if (spot.isReady) {
                (spot.selectedUnitController as InneractiveAdViewUnitController).bindView(view)
            }
        }
    }

    /**
     * Same flow as NativeAd, but built with the Activity supplied by loadBannerAd.
     */
    class BannerAd(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        /**
         * One spot per BannerAd; it is created with the Activity passed from loadBannerAd and is
         * destroyed on load failure, display error or clearCallback.
         */
        private val spot = InneractiveAdSpotManager.get().createSpot()
        private val unitController = InneractiveAdViewUnitController()

        init {
            spot.addUnitController(unitController)
        }

        /**
         * Same rules as NativeLoadListener: a not-ready spot after a successful request is a
         * failure with -1, and a failed request sets loaded before calling failure.
         */
        class BannerLoadListener(
            private val success: (AdUnitBase) -> Unit,
            private val ad: BannerAd,
            private val failure: (Int, String) -> Unit
        ) : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
                if (inneractiveAdSpot.isReady) {
                    success(ad)
                } else {
                    failure(-1, "no ad load")
                    ad.spot.destroy()
                }
            }

            override fun onInneractiveFailedAdRequest(
                inneractiveAdSpot: InneractiveAdSpot, inneractiveErrorCode: InneractiveErrorCode
            ) {
                LogUtil.e("[Plutus]AdChlDigitalturbine", "[AdLoad] onNativeAdLoadFail, code: -1, msg: $inneractiveErrorCode")
                ad.loaded = true
                failure(-1, inneractiveErrorCode.toString())
                ad.spot.destroy()
            }
        }

        /**
         * Base cleanup first, then the spot is destroyed, so bindView2 on this wrapper later finds
         * the spot not ready and binds nothing.
         */
        override fun clearCallback() {
            super.clearCallback()
            spot.destroy()
        }

        /**
         * Events listener, then request listener, then requestAd, in the same order and for the
         * same reason as NativeAd.loadAd.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val request = InneractiveAdRequest(adUnitId)
            val listener = BannerLoadListener(success, this, failure)
            unitController.eventsListener = object : InneractiveAdViewEventsListener,
                InneractiveAdViewEventsListenerWithImpressionData {
                override fun onAdImpression(adSpot: InneractiveAdSpot) {}

                // Same revenue rule as native: pricing value times 1000, or 0.0 when
                // ImpressionData or its pricing is null, then Shown.
                override fun onAdImpression(
                    adSpot: InneractiveAdSpot?, impressionData: ImpressionData?
                ) {
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Banner onAdImpression:$impressionData")
                    val revenue = impressionData?.pricing?.value ?: 0.0
                    bidPrice = revenue * 1000
                    LogUtil.d("[Plutus]AdChlDigitalturbine", "Banner onAdImpression revenue:${bidPrice}")
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
                }

                override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
                }

                // Unlike the native listener it logs nothing itself, but it reports code 1001,
                // sends ShowFailed and destroys the spot in the same order.
                override fun onAdEnteredErrorState(
                    adSpot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError
                ) {
                    error.printStackTrace()
                    onShowFailed(AdErrorInfo(1001, "code:-1, msg:$Unit"))
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    spot.destroy()
                }

                override fun onAdResized(adSpot: InneractiveAdSpot?) {}
                override fun onAdClicked(adSpot: InneractiveAdSpot) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdExpanded(adSpot: InneractiveAdSpot?) {}
                override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {}
            }
            spot.setRequestListener(listener)
            spot.requestAd(request)
        }

        /**
         * Same as NativeAd.bindView2: base onRelease first, then bind to the view only if the spot
         * is ready.
         */
        fun bindView2(view: AdContainerView) {
            super.onRelease()
            if (spot.isReady) {
                (spot.selectedUnitController as InneractiveAdViewUnitController).bindView(view)
            }
        }
    }

    /**
     * Wraps a fullscreen spot. reSpot exposes the spot read-only to code outside the class, and
     * attachActivity shows the ad once it is filled.
     */
    class InterstitialAd(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        private var spot = InneractiveAdSpotManager.get().createSpot()
        private var fullscreenUnit = InneractiveFullscreenUnitController()
        private var contentController = InneractiveFullscreenVideoContentController()
        val reSpot: InneractiveAdSpot
            get() = spot

        /**
         * The content controller goes into the fullscreen unit, and the unit then goes into the
         * spot, so the spot's selected controller is this fullscreen unit.
         */
        init {
            fullscreenUnit.addContentController(contentController)
            spot.addUnitController(fullscreenUnit)
        }

        /**
         * Shows only when the spot is ready. If it is not ready, nothing happens and no status is
         * sent. The cast holds because fullscreenUnit is the only controller added to this spot.
         */
        override fun attachActivity(activity: Activity) {
            if (spot.isReady) {
                val fullscreenUnitController =
                    spot.selectedUnitController as InneractiveFullscreenUnitController
                fullscreenUnitController.show(activity)
            }
        }

        /**
         * Both request outcomes set loaded to true before reporting, so a poller stops either way.
         * A not-ready spot after success is reported as -1 "no ad load" and destroyed.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val listener = object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
                    loaded = true
                    if (spot.isReady) {
                        success(this@InterstitialAd)
                    } else {
                        failure(-1, "no ad load")
                        spot.destroy()
                    }
                }

                override fun onInneractiveFailedAdRequest(
                    inneractiveAdSpot: InneractiveAdSpot,
                    inneractiveErrorCode: InneractiveErrorCode
                ) {
                    loaded = true
                    failure(-1, inneractiveErrorCode.toString())
                    spot.destroy()
                }
            }
            fullscreenUnit.eventsListener =
                object : InneractiveFullscreenAdEventsListener,
                    InneractiveAdViewEventsListenerWithImpressionData {
                    override fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot) {}

                    // Example: a pricing value of 0.004 sets bidPrice to 4.0 just before Shown is
                    // sent, so a Shown handler reads the price of this impression.
                    override fun onAdImpression(
                        adSpot: InneractiveAdSpot?, impressionData: ImpressionData?
                    ) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdImpression:$impressionData")
                        val revenue = impressionData?.pricing?.value ?: 0.0
                        bidPrice = revenue * 1000
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdImpression revenue:${bidPrice}")
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }

                    override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdWillCloseInternalBrowser")
                    }

                    override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdWillOpenExternalApp")
                    }

                    // Reports code 1001 through onShowFailed and then ShowFailed. This handler
                    // leaves the spot alone; onAdDismissed and the load failure paths are where
                    // this class destroys it.
                    override fun onAdEnteredErrorState(
                        inneractiveAdSpot: InneractiveAdSpot,
                        adDisplayError: InneractiveUnitController.AdDisplayError
                    ) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdEnteredErrorState")
                        adDisplayError.printStackTrace()
                        onShowFailed(AdErrorInfo(1001, "code:-1, msg:$Unit"))
                        statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    }

                    override fun onAdResized(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdClicked(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdClicked")
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }

                    override fun onAdExpanded(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {
                    }

                    // Closed is sent before the spot is destroyed, so a Closed handler runs while
                    // the spot still exists.
                    override fun onAdDismissed(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Interstitial onAdDismissed")
                        statusCallback?.invoke(AdUnit.Status.Closed)
                        spot.destroy()
                    }
                }
            spot.setRequestListener(listener)
            val request = InneractiveAdRequest(adUnitId)
            spot.requestAd(request)
        }
    }

    /**
     * Same spot layout as InterstitialAd, plus a rewarded listener that turns the SDK reward into
     * a Rewarded status.
     */
    class RewardedAd(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        private val spot = InneractiveAdSpotManager.get().createSpot()
        private var fullscreenUnit = InneractiveFullscreenUnitController()
        private var contentController = InneractiveFullscreenVideoContentController()
        val reSpot: InneractiveAdSpot
            get() = spot

        init {
            fullscreenUnit.addContentController(contentController)
            spot.addUnitController(fullscreenUnit)
        }

        override fun attachActivity(activity: Activity) {
            if (spot.isReady) {
                val fullscreenUnitController =
                    spot.selectedUnitController as InneractiveFullscreenUnitController
                fullscreenUnitController.show(activity)
            }
        }

        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val request = InneractiveAdRequest(adUnitId)
            val listener = object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
                    // loaded is set on both outcomes. A successful request with a spot that is not
                    // ready becomes -1 "no ad load" and that spot is destroyed.
                    loaded = true
                    if (spot.isReady) {
                        success(this@RewardedAd)
                    } else {
                        failure(-1, "no ad load")
                        spot.destroy()
                    }
                }

                override fun onInneractiveFailedAdRequest(
                    inneractiveAdSpot: InneractiveAdSpot,
                    inneractiveErrorCode: InneractiveErrorCode
                ) {
                    // A failed request sets loaded and passes the SDK error code's string as the
                    // message. The failure code is always -1.
                    loaded = true
                    failure(-1, inneractiveErrorCode.toString())
                }
            }
            fullscreenUnit.eventsListener =
                object : InneractiveFullscreenAdEventsListener,
                    InneractiveAdViewEventsListenerWithImpressionData {
                    override fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot) {}

                    override fun onAdImpression(
                        adSpot: InneractiveAdSpot?, impressionData: ImpressionData?
                    ) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdImpression:$impressionData")
                        val revenue = impressionData?.pricing?.value ?: 0.0
                        bidPrice = revenue * 1000
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdImpression revenue:${bidPrice}")
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }

                    override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdWillCloseInternalBrowser")
                    }

                    override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdWillOpenExternalApp")
                    }

                    // Display errors report code 1001, send ShowFailed and then destroy the spot,
                    // so a later attachActivity finds it not ready and shows nothing.
                    override fun onAdEnteredErrorState(
                        inneractiveAdSpot: InneractiveAdSpot,
                        adDisplayError: InneractiveUnitController.AdDisplayError
                    ) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdEnteredErrorState")
                        adDisplayError.printStackTrace()
                        onShowFailed(AdErrorInfo(1001, "code:-1, msg:$Unit"))
                        statusCallback?.invoke(AdUnit.Status.ShowFailed)
                        spot.destroy()
                    }

                    override fun onAdResized(adSpot: InneractiveAdSpot?) {}

                    override fun onAdClicked(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdClicked")
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }

                    override fun onAdExpanded(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {
                    }

                    // Closed is sent, then the spot is destroyed; a Rewarded status, if any, comes
                    // from the rewarded listener set below.
                    override fun onAdDismissed(inneractiveAdSpot: InneractiveAdSpot) {
                        LogUtil.d("[Plutus]AdChlDigitalturbine", "Rewarded onAdDismissed")
                        statusCallback?.invoke(AdUnit.Status.Closed)
                        spot.destroy()
                    }
                }
            // Installed before requestAd like the other listeners; each reward callback from the
            // fullscreen unit sends one Rewarded status.
            fullscreenUnit.setRewardedListener {
                statusCallback?.invoke(AdUnit.Status.Rewarded)
            }
            spot.setRequestListener(listener)
            spot.requestAd(request)
        }
    }
}
