/*
 * Adapts the Pangle SDK's banner, interstitial, rewarded, native and app-open formats to this
 * program's AdChannel contract. Each load method builds one of the nested unit classes, whose load
 * starts the SDK request and, in the SDK listener, compares the reported price with the floor
 * before calling success or failure. The channel then wraps a success in a format-specific AdUnit,
 * or a failure in AdUnitFailed, and passes it to the callback. The bid path loads a unit ahead of
 * time and stores it under the "PendingUnit" extra, the key that most load methods check so they
 * can return the unit without loading again. initChannel must complete before any load, and it
 * runs SDK setup only once.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.BidResult
import com.cydelor.plutussdk.channel.ViewSizeUtils
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.invokeCallback
import com.cydelor.plutussdk.channel.unitImpl.AdUPangleBA
import com.cydelor.plutussdk.channel.unitImpl.AdUPangleNA
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.channel.unitImpl.EmptyAdUnit
import com.cydelor.plutussdk.channel.unitImpl.PangleNAUnit
import com.cydelor.plutussdk.channel.unitImpl.PangleRewardUnit
import com.cydelor.plutussdk.channel.unitImpl.PangleSplashUnit
import com.cydelor.plutussdk.channel.unitImpl.PangleUnit
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.event.AdEvent
import kotlinx.coroutines.CancellableContinuation

/**
 * Ad channel backed by the Pangle SDK.
 */
class AdChlPangle(context: AdContext, appId: String) : AdChannel(context, appId, AdChannelType.Pangle) {

    /**
     * Holds one SDK banner for the bid and load flow and forwards clicks and shows to
     * statusCallback. The ad field stays null until the SDK's onAdLoaded runs.
     */
    class BannerAd(context: Context, adUnitId: String, floorPrice: Double) : AdUnitBase(context, adUnitId, floorPrice) {
        private var bannerAd: PAGBannerAd? = null
        /**
         * Throws if called before onAdLoaded has stored an ad, so wrappers should use it only
         * after success was invoked.
         */
        val requireBannerAd: PAGBannerAd
            get() = bannerAd!!

        /**
         * Reports the auction outcome to the SDK at winPrice, passing empty strings for the loss
         * call's two text arguments. It does nothing if no ad has been loaded.
         */
        override fun onBidResult(winPrice: Double, isWin: Boolean) {
            if (isWin) {
                bannerAd?.win(winPrice)
            } else {
                bannerAd?.loss(winPrice, "", "")
            }
        }

        /**
         * The SDK calls success or failure from its listener. Callers switch to the main thread
         * themselves before they build the view wrapper.
         */
        fun load(param: AdParam, success: ((unit: AdUnitBase) -> Unit), failure: ((code: Int, msg: String) -> Unit)) {
            // The default size is 320x50. Only a MediumRectSize extra selects 300x250; a missing
            // or different ViewSize keeps the default.
            var size = PAGBannerSize.BANNER_W_320_H_50
            val viewSize = param.getExtra<ViewSize>("ViewSize")
            if (viewSize is ViewSize.MediumRectSize) {
                size = PAGBannerSize.BANNER_W_300_H_250
            }
            val request = PAGBannerRequest(size)
            // Declared before the load listener so onAdLoaded can attach it. It is assigned below,
            // before loadAd is called, so any load callback sees the real listener.
            var interactionListener: PAGBannerAdInteractionListener? = null
            val loadAdListener = object : PAGBannerAdLoadListener {
                override fun onAdLoaded(ad: PAGBannerAd) {
                    bannerAd = ad
                    ad.setAdInteractionListener(interactionListener)
                    // The price comes from the SDK's "price" extra. A value of "1.25" gives 1.25,
                    // and a missing or non-numeric value gives 0.0, which fails any positive
                    // floor.
                    bidPrice = ad.mediaExtraInfo.get("price")?.toString()?.toDoubleOrNull() ?: 0.0
                    // Equal prices pass. With a floor of 0.5, a price of 0.5 succeeds and 0.49
                    // fails, and so does any ad without a banner view.
                    if (bidPrice >= floorPrice && bannerAd?.bannerView != null) {
                        // Sizes the banner view from the requested ViewSize so it fits the host
                        // slot.
                        bannerAd?.bannerView?.layoutParams = ViewSizeUtils.createLayoutParams(context, viewSize)
                        success.invoke(this@BannerAd)
                    } else {
                        // First tells the SDK the ad lost at the floor price, then releases
                        // callbacks and destroys the banner, then reports -1 to the caller.
                        onBidResult(floorPrice, false)
                        clearCallback()
                        failure.invoke(-1, "load price < floor price")
                    }
                }

                // A null SDK message becomes an empty string, because failure takes a non-null
                // String.
                override fun onError(code: Int, message: String?) {
                    failure.invoke(code, message ?: "")
                }
            }
            interactionListener = object : PAGBannerAdInteractionListener{
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdDismissed() {
                }

                // A show can arrive before anyone has set statusCallback. In that case the flag
                // records it, so the event can be delivered once a callback exists.
                override fun onAdShowed() {
                    if (statusCallback != null) {
                        pendingShown = false
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    } else {
                        pendingShown = true
                    }
                }

            }
            PAGBannerAd.loadAd(adUnitId, request, loadAdListener)
        }

        /**
         * Release work for the SDK banner is done in clearCallback instead.
         */
        override fun onRelease() {
            // Intentionally empty
        }

        /**
         * Clears the base-class callbacks first, then destroys the SDK banner. The field still
         * references the destroyed instance afterwards.
         */
        override fun clearCallback() {
            super.clearCallback()
            bannerAd?.destroy()
        }

        /**
         * True only while a show has happened that no statusCallback has received yet.
         */
        var pendingShown = false
    }

    /**
     * Wraps an SDK interstitial. Events are wired up only when the ad is shown, not when it loads.
     */
    class InterstitialAd(context: Context, adUnitId: String, floorPrice: Double) : AdUnitBase(context, adUnitId, floorPrice) {
        private var interstitialAd: PAGInterstitialAd? = null
        override fun onBidResult(winPrice: Double, isWin: Boolean) {
            if (isWin) {
                interstitialAd?.win(winPrice)
            } else {
                interstitialAd?.loss(winPrice, "", "")
            }
        }

        /**
         * Sets the listener before calling show, so the Shown event reaches statusCallback. Both
         * calls are skipped if nothing was loaded.
         */
        override fun attachActivity(activity: Activity) {
            interstitialAd?.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdDismissed() {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowed() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }
            })
            interstitialAd?.show(activity)
        }

        /**
         * Same price rule as the banner, but with no view check. The unit succeeds when the
         * "price" extra is at least the floor.
         */
        fun load(param: AdParam, success: ((unit: AdUnitBase) -> Unit), failure: ((code: Int, msg: String) -> Unit)) {
            val loadAdListener = object : PAGInterstitialAdLoadListener {
                override fun onAdLoaded(ad: PAGInterstitialAd?) {
                    // A null ad from the SDK is reported as failure code -1 without a bid-loss
                    // call, because no ad exists to notify.
                    if (ad == null) {
                        failure.invoke(-1, "load price < floor price")
                    } else {
                        interstitialAd = ad
                        bidPrice = ad.mediaExtraInfo.get("price")?.toString()?.toDoubleOrNull() ?: 0.0
                        // On a price below the floor the order matches the banner: report the
                        // loss, clear, then fail with -1.
                        if (bidPrice >= floorPrice) {
                            success.invoke(this@InterstitialAd)
                        } else {
                            onBidResult(floorPrice, false)
                            clearCallback()
                            failure.invoke(-1, "load price < floor price")
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    failure.invoke(code, message ?: "")
                }
            }
            PAGInterstitialAd.loadAd(adUnitId, PAGInterstitialRequest(), loadAdListener)
        }
    }

    /**
     * Wraps an SDK rewarded ad. It maps show, click, close and reward events to AdUnit statuses,
     * and the listener is attached at show time.
     */
    class RewardedAd(context: Context, adUnitId: String, floorPrice: Double) : AdUnitBase(context, adUnitId, floorPrice) {
        private var rewardedAd: PAGRewardedAd? = null
        override fun onBidResult(winPrice: Double, isWin: Boolean) {
            if (isWin) {
                rewardedAd?.win(winPrice)
            } else {
                rewardedAd?.loss(winPrice, "", "")
            }
        }

        /**
         * The listener must be in place before show so that reward and close events are not
         * missed.
         */
        override fun attachActivity(activity: Activity) {
            rewardedAd?.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdDismissed() {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowed() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                // The reward item is ignored. Only the fact that a reward was earned is reported.
                override fun onUserEarnedReward(item: PAGRewardItem?) {
                    statusCallback?.invoke(AdUnit.Status.Rewarded)
                }

                // Stores the failure under code 1001 with the SDK's values embedded, so code 5 and
                // a null message give "code:5, msg:null". ShowFailed is emitted afterwards so
                // listeners can read unitInfo.
                override fun onUserEarnedRewardFail(code: Int, message: String?) {
                    unitInfo = AdErrorInfo(1001, "code:$code, msg:$message")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

            })
            rewardedAd?.show(activity)
        }

        /**
         * Null handling and price checks follow the same rules as InterstitialAd.load.
         */
        fun load(param: AdParam, success: ((unit: AdUnitBase) -> Unit), failure: ((code: Int, msg: String) -> Unit)) {
            val loadAdListener = object : PAGRewardedAdLoadListener {
                override fun onAdLoaded(ad: PAGRewardedAd?) {
                    if (ad == null) {
                        failure.invoke(-1, "load price < floor price")
                    } else {
                        rewardedAd = ad
                        bidPrice = ad.mediaExtraInfo.get("price")?.toString()?.toDoubleOrNull() ?: 0.0
                        if (bidPrice >= floorPrice) {
                            success.invoke(this@RewardedAd)
                        } else {
                            onBidResult(floorPrice, false)
                            clearCallback()
                            failure.invoke(-1, "load price < floor price")
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    failure.invoke(code, message ?: "")
                }
            }
            PAGRewardedAd.loadAd(adUnitId, PAGRewardedRequest(), loadAdListener)
        }
    }

    /**
     * Wraps an SDK native ad. It registers no interaction listener, so the wrapper that renders it
     * through requireNativeAd handles events.
     */
    class NativeAd(context: Context, adUnitId: String, floorPrice: Double) : AdUnitBase(context, adUnitId, floorPrice) {
        private var nativeAd: PAGNativeAd? = null
        /**
         * Throws unless onAdLoaded has already stored an ad.
         */
        val requireNativeAd: PAGNativeAd
            get() = nativeAd!!

        override fun onBidResult(winPrice: Double, isWin: Boolean) {
            if (isWin) {
                nativeAd?.win(winPrice)
            } else {
                nativeAd?.loss(winPrice, "", "")
            }
        }

        fun load(param: AdParam, success: ((unit: AdUnitBase) -> Unit), failure: ((code: Int, msg: String) -> Unit)) {
            val loadAdListener = object : PAGNativeAdLoadListener {
                // Unlike the interstitial and rewarded listeners, this one receives a non-null ad.
                override fun onAdLoaded(ad: PAGNativeAd) {
                    nativeAd = ad
                    bidPrice = ad.mediaExtraInfo.get("price")?.toString()?.toDoubleOrNull() ?: 0.0
                    // An ad is accepted when its price is at least the floor. A missing price
                    // counts as 0.0.
                    if (bidPrice >= floorPrice) {
                        success.invoke(this@NativeAd)
                    } else {
                        onBidResult(floorPrice, false)
                        clearCallback()
                        failure.invoke(-1, "load price < floor price")
                    }
                }

                override fun onError(code: Int, message: String?) {
                    failure.invoke(code, message ?: "")
                }
            }
            PAGNativeAd.loadAd(adUnitId, PAGNativeRequest(), loadAdListener)
        }
    }

    /**
     * Wraps an SDK app-open ad. It overrides no bid reporting and does not set bidPrice.
     */
    class AppOpenAd(context: Context, adUnitId: String, floorPrice: Double) : AdUnitBase(context, adUnitId, floorPrice) {
        private var appOpenAd: PAGAppOpenAd? = null
        /**
         * Attaches the listener, then shows the ad. Both calls are skipped when no ad was loaded.
         */
        override fun attachActivity(activity: Activity) {
            appOpenAd?.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdDismissed() {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowed() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }
            })
            appOpenAd?.show(activity)
        }

        fun load(param: AdParam, success: ((unit: AdUnitBase) -> Unit), failure: ((code: Int, msg: String) -> Unit)) {
            val loadAdListener = object : PAGAppOpenAdLoadListener {
                // Any loaded ad counts as a success. No floor comparison is made for this format.
                override fun onAdLoaded(ad: PAGAppOpenAd) {
                    appOpenAd = ad
                    success.invoke(this@AppOpenAd)
                }

                override fun onError(code: Int, message: String?) {
                    failure.invoke(code, message ?: "")
                }
            }
            PAGAppOpenAd.loadAd(adUnitId, PAGAppOpenRequest(), loadAdListener)
        }
    }

    /**
     * A unit already produced by bid is handed back as is, so a won bid does not trigger a second
     * SDK request.
     */
    override fun loadBannerAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        val pendingUnit = param.getExtra<AdUnit>("PendingUnit")
        if (pendingUnit != null) {
            cb.invokeCallback(pendingUnit)
            return
        }
        val bannerAd = BannerAd(context.appContext, param.unitId, param.floorPrice)
        bannerAd.load(param, success = {
            context.launchOnMain {
                // Success is moved to the main thread before AdUPangleBA is built, because that
                // wrapper works with the banner view. Failures are delivered on whatever thread
                // the SDK used.
                cb.invokeCallback(AdUPangleBA(context, param, bannerAd))
            }
        }, failure = { code: Int, msg: String ->
            LogUtil.error(TAG, "loadAdBA error: $msg")
            cb.invokeCallback(AdUnitFailed(context, code, msg))
        })
    }

    /**
     * The adType chooses the source: BA loads a banner, where a MediumRectSize extra gives
     * 300x250, and NA loads a native ad. Any other type returns the channel's emptyUnit without a
     * request.
     */
    override fun loadMrecAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        val pendingUnit = param.getExtra<AdUnit>("PendingUnit")
        if (pendingUnit != null) {
            cb.invokeCallback(pendingUnit)
            return
        }
        if (param.adType == AdType.BA) {
            val bannerAd = BannerAd(context.appContext, param.unitId, param.floorPrice)
            bannerAd.load(param, success = {
                context.launchOnMain {
                    cb.invokeCallback(AdUPangleBA(context, param, bannerAd))
                }
            }, failure = { code: Int, msg: String ->
                LogUtil.error(TAG, "loadAdBA error: $msg")
                cb.invokeCallback(AdUnitFailed(context, code, msg))
            })
        } else if (param.adType == AdType.NA) {
            val nativeAd = NativeAd(context.appContext, param.unitId, param.floorPrice)
            nativeAd.load(param, success = {
                context.launchOnMain {
                    cb.invokeCallback(AdUPangleNA(context, param, nativeAd))
                }
            }, failure = { code: Int, msg: String ->
                LogUtil.error(TAG, "loadAdNA error: $msg")
                cb.invokeCallback(AdUnitFailed(context, code, msg))
            })
        } else {
            cb.invokeCallback(emptyUnit)
        }
    }

    /**
     * After the PendingUnit shortcut, the interstitial is loaded and wrapped without switching
     * threads, because showing it goes through attachActivity.
     */
    override fun loadInterstitialAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        val pendingUnit = param.getExtra<AdUnit>("PendingUnit")
        if (pendingUnit != null) {
            cb.invokeCallback(pendingUnit)
            return
        }
        val interstitialAd = InterstitialAd(context.appContext, param.unitId, param.floorPrice)
        interstitialAd.load(param, success = {
            cb.invokeCallback(PangleUnit(context, param, interstitialAd))
        }, failure = { code: Int, msg: String ->
            LogUtil.error(TAG, "loadAdIS error: $msg")
            cb.invokeCallback(AdUnitFailed(context, code, msg))
        })
    }

    /**
     * Follows the same flow as loadInterstitialAd, but wraps the rewarded unit in
     * PangleRewardUnit.
     */
    override fun loadRewardedAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        val pendingUnit = param.getExtra<AdUnit>("PendingUnit")
        if (pendingUnit != null) {
            cb.invokeCallback(pendingUnit)
            return
        }
        val rewardedAd = RewardedAd(context.appContext, param.unitId, param.floorPrice)
        rewardedAd.load(param, success = {
            cb.invokeCallback(PangleRewardUnit(context, param, rewardedAd))
        }, failure = { code: Int, msg: String ->
            LogUtil.error(TAG, "loadAdRW error: $msg")
            cb.invokeCallback(AdUnitFailed(context, code, msg))
        })
    }

    /**
     * Success is switched to the main thread before AdUPangleNA is built, the same way as for
     * banners.
     */
    override fun loadNativeAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        val pendingUnit = param.getExtra<AdUnit>("PendingUnit")
        if (pendingUnit != null) {
            cb.invokeCallback(pendingUnit)
            return
        }
        val nativeAd = NativeAd(context.appContext, param.unitId, param.floorPrice)
        nativeAd.load(param, success = {
            context.launchOnMain {
                cb.invokeCallback(AdUPangleNA(context, param, nativeAd))
            }
        }, failure = { code: Int, msg: String ->
            LogUtil.error(TAG, "loadAdNA error: $msg")
            cb.invokeCallback(AdUnitFailed(context, code, msg))
        })
    }

    /**
     * This method does not check for a PendingUnit, so each call starts a new request. NA gives a
     * native ad shown as a splash, and every other type falls back to an app-open ad.
     */
    override fun loadSplashAd(param: AdParam, cb: (unit: AdUnit) -> Unit) {
        if (param.adType == AdType.NA) {
            val nativeAd = NativeAd(context.appContext, param.unitId, param.floorPrice)
            nativeAd.load(param, success = {
                context.launchOnMain {
                    // The native splash wrapper is built on the main thread, like the other native
                    // wrappers.
                    cb.invokeCallback(PangleNAUnit(context, param, nativeAd))
                }
            }, failure = { code: Int, msg: String ->
                LogUtil.error(TAG, "loadAdNASP error: $msg")
                cb.invokeCallback(AdUnitFailed(context, code, msg))
            })
        } else {
            val appOpenAd = AppOpenAd(context.appContext, param.unitId, param.floorPrice)
            // App-open units skip the floor check in AppOpenAd.load, so this branch fails only on
            // SDK errors.
            appOpenAd.load(param, success = {
                cb.invokeCallback(PangleSplashUnit(context, param, appOpenAd))
            }, failure = { code: Int, msg: String ->
                LogUtil.error(TAG, "loadAdSP error: $msg")
                cb.invokeCallback(AdUnitFailed(context, code, msg))
            })
        }
    }

    /**
     * All six bid entry points share one implementation, because the loaded unit already carries
     * its format.
     */
    override fun bidBannerAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    override fun bidMrecAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    override fun bidInterstitialAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    override fun bidRewardedAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    override fun bidNativeAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    override fun bidSplashAd(param: AdParam, cb: (unit: BidResult) -> Unit) {
        bid(param, cb)
    }

    /**
     * Loads a real ad on the IO dispatcher and reports its price as the bid. The loaded unit is
     * kept so a later load can reuse it.
     */
    private fun bid(param: AdParam, cb: (unit: BidResult) -> Unit) {
        context.launchOnIO {
            loadAdWithCallback(param) {
                // An empty unit yields an empty bid result and keeps nothing for a later load.
                if (it is EmptyAdUnit) {
                    cb.invokeCallback(BidResult.empty())
                    return@loadAdWithCallback
                }
                // The result carries the unit's price, and a hook that lets the auction release
                // the unit with the final winning price.
                val bidResult = BidResult(it.price, true) { winPrice: Double ->
                    it.destroyWithPrice(winPrice)
                }.apply {
                    // Stored under the same key that the load methods check, so the winning unit
                    // is returned without a second SDK load.
                    putExtra("PendingUnit", it)
                }
                cb.invokeCallback(bidResult)
            }
        }
    }

    /**
     * Resumes the continuation exactly once with Success or Failure. resumeSafely is used on every
     * path because the SDK callback may arrive after cancellation.
     */
    override fun initChannel(continuation: CancellableContinuation<InitStatus>) {
        // If the SDK is already initialized, it returns Success at once without rebuilding the
        // config or logging start events.
        if (PAGSdk.isInitSuccess()) {
            LogUtil.info(TAG, "[InitChl] ${channelType.value} has been init")
            continuation.resumeSafely(InitStatus.Success)
            return
        }
        // The config is built and the SDK initialized on the main thread.
        context.launchOnMain {
            val pagConfig = PAGConfig.Builder()
                    .appId(appId)
                    .useTextureView(true)
                    .debugLog(context.config.isDebug)
                    .setPackageName(context.appContext.applicationInfo.packageName).apply {
                // A null userConsent leaves the GDPR flag unset. Otherwise true maps to 1 and
                // false to 0.
                userConsent?.let {
                    if (it) {
                        setGDPRConsent(1)
                    } else {
                        setGDPRConsent(0)
                    }
                }
                // ageRestricted follows the same mapping onto the child-directed flag, and null
                // leaves it unset.
                ageRestricted?.let {
                    if (it) {
                        setChildDirected(1)
                    } else {
                        setChildDirected(0)
                    }
                }
            }.build()
            // Records the start of initialization, so every start event is followed by a success
            // or fail event from the callbacks below.
            context.logFacebookEvent(AdEvent.create("initialize_start", "channel", channelType.value))
            PAGSdk.init(context.appContext, pagConfig, object : PAGSdk.PAGInitCallback {
                override fun success() {
                    LogUtil.info(TAG, "[InitChl] ${channelType.value} success")
                    context.logFacebookEvent(AdEvent.create("initialize_success", "channel", channelType.value))
                    continuation.resumeSafely(InitStatus.Success)
                }

                // An init failure is logged at info level and resolved as Failure. The SDK code
                // and message go only to the log.
                override fun fail(code: Int, msg: String?) {
                    LogUtil.info(TAG, "[InitChl] ${channelType.value} err: $code, msg: $msg")
                    context.logFacebookEvent(AdEvent.create("initialize_fail", "channel", channelType.value))
                    continuation.resumeSafely(InitStatus.Failure)
                }

            })
        }
    }

    companion object {
        /**
         * Log tag shared by every log call in this channel.
         */
        private const val TAG = "[Plutus]AdChlPangle"
    }
}
