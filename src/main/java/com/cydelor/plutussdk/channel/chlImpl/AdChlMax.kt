/*
 * Connects the ad layer to AppLovin MAX, with an optional Amazon pre-bid, and turns each load
 * request into an AdUnit that is handed back through deliverUnit. initChannel must run first. It
 * creates the MAX SDK and stores it in the shared LoadHelper, and every BaseMaxUnit reads the SDK
 * from there when it is constructed. Each load method builds a unit for one format and sets a MAX
 * listener on it. The listener fills bidToken and bidPrice on load and maps later display events
 * to AdUnit.Status values through statusCallback. The unit is then wrapped in a format-specific
 * AdUMax class, or an AdUnitFailed is sent instead. When a unit id carries an Amazon part, the
 * first load for that Amazon id fetches an Amazon bid and attaches it to the MAX ad before
 * loading; later loads for the same id go straight to MAX.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.deliverUnit
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxAppOpen
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxBA
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxInterstitial
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxMREC
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxNA
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxNativeSplash
import com.cydelor.plutussdk.channel.unitImpl.AdUMaxRewarded
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.util.DisplayUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

/**
 * Each channel instance owns one LoadHelper. The SDK handle and the Amazon id cache are therefore
 * shared by all units this instance creates, but not by other channel instances.
 */
class AdChlMax(
    context: AdContext,
    appId: String
) : AdChannel(context, appId, AdChannelType.Max) {
    private val loadHelper = LoadHelper()

    /**
     * Passed into every unit. Its sdk must be set by initChannel before any unit is built, because
     * BaseMaxUnit dereferences it with !!.
     */
    class LoadHelper {
        // Amazon ids that have already had their Amazon request. Within this file entries are only
        // added, never removed, so each Amazon id gets the Amazon step at most once per
        // LoadHelper.
        val amazonIdCache = mutableListOf<String>()
        private val amazonRequest = ConcurrentHashMap<BaseMaxUnit, DTBAdRequest>()
        // Stays null until initChannel stores the instance it obtained.
        private var sdk: AppLovinSdk? = null

        fun getSdk(): AppLovinSdk? = sdk

        fun setSdk(sdk: AppLovinSdk?) {
            this.sdk = sdk
        }
    }

    /**
     * Resumes cb with Success either immediately, when the SDK already reports itself initialized,
     * or later from the initialization completion block. No path in this method resumes with a
     * failure status.
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        val settings = AppLovinSdkSettings(context.appContext)

        // The app id holds "maxAppId#amazonAppId"
        val ids = appId.split("#")
        // For appId "key#amz", maxAppId is "key" and amazonAppId is "amz". Without a '#', the
        // Amazon part is empty and the whole Amazon setup is skipped. split always returns at
        // least one element, so index 0 is always present.
        val maxAppId = ids.getOrNull(0) ?: ""
        val amazonAppId = ids.getOrNull(1) ?: ""
        if (amazonAppId.isNotEmpty()) {
            LogUtil.warn("[Plutus]AdChlMax", "[InitChl] has Amazon")
            // Registers the Amazon app id, names MAX as the mediating network and declares MRAID
            // 1.0 to 3.0 under a custom policy. Testing and logging follow the debug flag.
            AdRegistration.getInstance(amazonAppId, context.appContext)
            AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
            AdRegistration.enableTesting(context.config.isDebug)
            AdRegistration.enableLogging(context.config.isDebug)
        }

        // The SDK is stored in loadHelper before initialization completes, so any unit created
        // afterwards reaches this same object.
        val sdk = AppLovinSdk.getInstance(maxAppId, settings, context.appContext)
        loadHelper.setSdk(sdk)

        // Each format's label is joined with commas, so two formats become "labelA,labelB". The
        // result is passed to the SDK as the disable_auto_retry_ad_formats extra.
        val disAdFormats = arrayOf(
            MaxAdFormat.MREC,
            MaxAdFormat.BANNER,
            MaxAdFormat.LEADER,
            MaxAdFormat.INTERSTITIAL,
            MaxAdFormat.NATIVE,
            MaxAdFormat.REWARDED,
            MaxAdFormat.REWARDED_INTERSTITIAL,
        )
        sdk.settings.setExtraParameter("disable_auto_retry_ad_formats", disAdFormats.joinToString(",") { it.label })
        sdk.setMediationProvider("max")

        // Enable verbose logging
        if (context.config.isDebug) {
            sdk.settings.setVerboseLogging(true)
        }

        // A second initChannel call after a completed initialization ends here. In that case no
        // start or success event is logged.
        if (sdk.isInitialized) {
            LogUtil.debug("[Plutus]AdChlMax", "[InitChl] ${channelType.value} has been init")
            cb.resumeSafely(InitStatus.Success)
        } else {
            // The start event is logged only on the uninitialized path. The success event, and in
            // debug builds the mediation debugger, follow in the completion block. The debugger is
            // launched on the main thread.
            context.logEvent(AdEvent.create("initialize_start", "channel", channelType.value))
            sdk.initializeSdk {
                if (context.config.isDebug) {
                    LogUtil.debug("[Plutus]AdChlMax", "[InitChl] ${channelType.value} showMediationDebugger")
                    context.launchOnMain { sdk.showMediationDebugger() }
                }

                // AppLovin SDK is initialized
                LogUtil.debug("[Plutus]AdChlMax", "[InitChl] ${channelType.value} success")
                context.logEvent(AdEvent.create("initialize_success", "channel", channelType.value))
                cb.resumeSafely(InitStatus.Success)
            }
        }
    }

    /**
     * Failures that arrive before the polling loop has counted 300000 ms are ignored. The caller
     * therefore gets a unit only on success, or on a failure that is reported after the wait has
     * run out.
     */
    override fun loadMrecAd(param: AdParam, cb: (AdUnit) -> Unit) {
        // Shared by the failure lambda and the IO coroutine below. Only the coroutine increases
        // it, in steps of 1000.
        var waitTime = 0L
        val maxWaitTime = 300000
        val unit = MrecUnit(context.appContext, param.adUnitId, param.floorPrice, loadHelper)
        unit.loadAdView(param, {
            deliverUnit(cb, AdUMaxMREC(context, param, unit))
        }, { code, msg ->
            // Failures only count once the wait time has run out
            if (waitTime >= maxWaitTime) {
                // Stops refresh and destroys the view before reporting, so the failed unit is not
                // used again.
                unit.clearCallback()
                LogUtil.error("[Plutus]AdChlMax", "loadAdMrec error: $msg")
                deliverUnit(cb, AdUnitFailed(context, code, msg))
            }
        })
        // Polls once a second until the view reports a load or 300 ticks (300000 ms) have passed.
        // The loop only advances waitTime and delivers nothing itself.
        context.launchOnIO {
            while (!unit.mrecLoaded && waitTime < maxWaitTime) {
                delay(1000L)
                waitTime += 1000
            }
        }
    }

    /**
     * Native units are built on the application context, so no activity is needed, unlike the
     * rewarded and interstitial loads.
     */
    override fun loadNativeAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = NativeUnit(context.appContext, param.adUnitId, param.floorPrice, loadHelper)
        unit.loadAdView(param, {
            deliverUnit(cb, AdUMaxNA(context, param, unit))
        }, { code, msg ->
            LogUtil.error("[Plutus]AdChlMax", "loadAdNA error: $msg")
            deliverUnit(cb, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * Runs on the main thread and needs the current activity. With no activity, the caller gets
     * AdUnitFailed with code -1 at once and no unit is built.
     */
    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val activity = context.adRepository.currentActivity
            if (activity == null) {
                deliverUnit(cb, AdUnitFailed(context, -1, "no activity"))
            } else {
                val unit = RewardedUnit(activity, param.adUnitId, param.floorPrice, loadHelper)
                unit.loadRewardedAd(param, {
                    deliverUnit(cb, AdUMaxRewarded(context, param, unit))
                }, { code, msg ->
                    LogUtil.error("[Plutus]AdChlMax", "loadAdRW error: $msg")
                    deliverUnit(cb, AdUnitFailed(context, code, msg))
                })
            }
        }
    }

    /**
     * AdType.NA splash requests are served by a native unit wrapped as AdUMaxNativeSplash; every
     * other type uses a MAX app-open ad. Both failure paths tear the unit down before delivering
     * AdUnitFailed.
     */
    override fun loadSplashAd(param: AdParam, cb: (AdUnit) -> Unit) {
        if (param.adType == AdType.NA) {
            val unit = NativeUnit(context.appContext, param.adUnitId, param.floorPrice, loadHelper)
            unit.loadAdView(param, {
                deliverUnit(cb, AdUMaxNativeSplash(context, param, unit))
            }, { code, msg ->
                unit.clearCallback()
                LogUtil.error("[Plutus]AdChlMax", "loadAdNASP error: $msg")
                deliverUnit(cb, AdUnitFailed(context, code, msg))
            })
        } else {
            val unit = AppOpenUnit(context.appContext, param.adUnitId, param.floorPrice, loadHelper)
            unit.loadAppOpenAd(param, {
                deliverUnit(cb, AdUMaxAppOpen(context, param, unit))
            }, { code, msg ->
                unit.clearCallback()
                LogUtil.error("[Plutus]AdChlMax", "loadAdSP error: $msg")
                deliverUnit(cb, AdUnitFailed(context, code, msg))
            })
        }
    }

    /**
     * The view size and format are chosen inside BannerUnit from the ViewSize param, so this path
     * serves both standard banners and medium rectangles.
     */
    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = BannerUnit(context.appContext, param.adUnitId, param.floorPrice, loadHelper)
        unit.loadAdView(param, {
            deliverUnit(cb, AdUMaxBA(context, param, unit))
        }, { code, msg ->
            LogUtil.error("[Plutus]AdChlMax", "loadAdBA error: $msg")
            deliverUnit(cb, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * Works like loadRewardedAd: main thread, current activity required, and AdUnitFailed code -1
     * when no activity exists.
     */
    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val activity = context.adRepository.currentActivity
            if (activity == null) {
                deliverUnit(cb, AdUnitFailed(context, -1, "no activity"))
            } else {
                val unit = InterstitialUnit(activity, param.adUnitId, param.floorPrice, loadHelper)
                unit.loadInterstitialAd(param, {
                    deliverUnit(cb, AdUMaxInterstitial(context, param, unit))
                }, { code, msg ->
                    LogUtil.error("[Plutus]AdChlMax", "loadAdIS error: $msg")
                    deliverUnit(cb, AdUnitFailed(context, code, msg))
                })
            }
        }
    }

    /**
     * The context must be an Activity, because the property below casts it. Otherwise construction
     * throws ClassCastException. loadRewardedAd in the channel supplies the current activity.
     */
    class RewardedUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {

        /**
         * The floor price is passed to MAX as a string extra, for example 1.5 becomes "1.5".
         */
        val rewardedAd = MaxRewardedAd.getInstance(maxId, sdk, context as Activity).apply {
            setExtraParameter("jC7Fp", floorPrice.toString())
        }

        /**
         * The listener is set before any load starts, so it receives both the load result and all
         * later show events. failure can also be called directly from safeLoadAd when loadAd
         * throws.
         */
        fun loadRewardedAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val listener = object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    // bidPrice multiplies per-impression revenue by 1000, so revenue 0.0025 gives
                    // 2.5. A null ad gives an empty bidToken and a price of 0.0.
                    bidToken = ad?.networkName ?: ""
                    bidPrice = (ad?.revenue ?: 0.0) * 1000
                    success(this@RewardedUnit)
                }

                override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                    val msg = errorCode?.message ?: "load failure"
                    failure(errorCode?.code ?: -1, msg)
                    // After failure is reported, the base callbacks are cleared and the rewarded
                    // ad is destroyed.
                    clearCallback()
                }

                // Show-time events are forwarded only while a statusCallback is attached; with
                // none, they are dropped.
                override fun onAdDisplayed(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                // The reward flow reports RewardStart, then RewardEnd, then Rewarded, in the order
                // MAX calls these methods.
                override fun onRewardedVideoStarted(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.RewardStart)
                }

                override fun onRewardedVideoCompleted(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.RewardEnd)
                }

                override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                    statusCallback?.invoke(AdUnit.Status.Rewarded)
                }
            }
            rewardedAd.setListener(listener)

            // With no Amazon part in the unit id, MAX is loaded directly.
            if (amazonId == null) {
                safeLoadAd(failure)
            } else {
                // An Amazon id already in the shared cache skips the Amazon request. Only the
                // first load per Amazon id carries an Amazon bid.
                if (loadHelper.amazonIdCache.contains(amazonId)) {
                    LogUtil.debug("[Plutus]AdChlMax", "loadRW amazonIdCache contains amazonId:$amazonId")
                    safeLoadAd(failure)
                } else {
                    // The id is cached before the Amazon request finishes. A second load started
                    // in the meantime therefore also skips the Amazon step.
                    loadHelper.amazonIdCache.add(amazonId!!)
                    // Requests a 320x480 Amazon video slot for this rewarded ad.
                    val adSize = DTBAdSize.DTBVideo(320, 480, amazonId)
                    val loader = DTBAdRequest().apply { setSizes(adSize) }
                    loader.loadAd(object : DTBAdCallback {
                        override fun onFailure(err: AdError) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadRW amazon loadAd onFailure")
                            // Both Amazon outcomes lead to the same MAX load. They differ only in
                            // which local extra, the error or the response, is attached first.
                            rewardedAd.setLocalExtraParameter("amazon_ad_error", err)
                            safeLoadAd(failure)
                        }

                        override fun onSuccess(response: DTBAdResponse) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadRW amazon loadAd onSuccess")
                            rewardedAd.setLocalExtraParameter("amazon_ad_response", response)
                            safeLoadAd(failure)
                        }
                    })
                }
            }
        }

        /**
         * Turns an exception thrown synchronously by loadAd into failure(-1, "ad load exception").
         * Load errors reported later arrive through onAdLoadFailed instead.
         */
        fun safeLoadAd(failure: (Int, String) -> Unit) {
            try {
                rewardedAd.loadAd()
            } catch (ex: Exception) {
                ex.printStackTrace()
                failure(-1, "ad load exception")
            }
        }

        /**
         * Base cleanup runs first, then the MAX ad object is destroyed.
         */
        override fun clearCallback() {
            super.clearCallback()
            rewardedAd.destroy()
        }

        /**
         * Releasing this unit displays the loaded rewarded ad. The outcome comes back through the
         * listener as Shown, ShowFailed or Closed.
         */
        override fun onRelease() {
            rewardedAd.showAd()
        }
    }

    /**
     * Same Activity requirement as RewardedUnit: the constructor casts the context.
     */
    class InterstitialUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {

        val interstitialAd = MaxInterstitialAd(maxId, sdk, context as Activity).apply {
            setExtraParameter("jC7Fp", floorPrice.toString())
        }

        fun loadInterstitialAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val listener = object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    // Same price rule as the other units: revenue 0.004 becomes bidPrice 4.0.
                    bidToken = ad?.networkName ?: ""
                    bidPrice = (ad?.revenue ?: 0.0) * 1000
                    LogUtil.info(
                        "[Plutus]AdChlMax",
                        "IS onAdLoaded, maxId:$maxId, vChlName:$bidToken, revenue:$bidPrice"
                    )
                    success(this@InterstitialUnit)
                }

                override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                    LogUtil.info(
                        "[Plutus]AdChlMax",
                        "IS onAdLoadFailed, maxId:$maxId, code:${errorCode?.code} msg:${errorCode?.message}"
                    )
                    // A null MaxError becomes code -1 with the message "load failure".
                    val msg = errorCode?.message ?: "load failure"
                    failure(errorCode?.code ?: -1, msg)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {
                    // The show error is stored in unitInfo with code 1001 and the MAX code and
                    // message folded into text, for example "code: 5, msg: timeout". A null error
                    // gives "code: -1, msg: show failure". unitInfo is set before ShowFailed is
                    // sent, so it is already filled when the callback runs.
                    unitInfo = AdErrorInfo(1001, "code: ${errorCode?.code ?: -1}, msg: ${errorCode?.message ?: "show failure"}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }
            }
            interstitialAd.setListener(listener)

            // Same Amazon gating as the rewarded unit: no Amazon id, or an id already cached, goes
            // straight to MAX.
            if (amazonId == null) {
                safeLoadAd(failure)
            } else {
                if (loadHelper.amazonIdCache.contains(amazonId)) {
                    LogUtil.debug("[Plutus]AdChlMax", "loadIS amazonIdCache contains amazonId:$amazonId")
                    safeLoadAd(failure)
                } else {
                    loadHelper.amazonIdCache.add(amazonId!!)
                    // Requests the Amazon interstitial slot size for this Amazon id.
                    val loader = DTBAdRequest().apply {
                        this.setSizes(DTBAdSize.DTBInterstitialAdSize(amazonId))
                    }
                    loader.loadAd(object : DTBAdCallback {
                        override fun onFailure(err: AdError) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadIS amazon loadAd onFailure")
                            interstitialAd.setLocalExtraParameter("amazon_ad_error", err)
                            safeLoadAd(failure)
                        }

                        override fun onSuccess(response: DTBAdResponse) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadIS amazon loadAd onSuccess")
                            interstitialAd.setLocalExtraParameter("amazon_ad_response", response)
                            safeLoadAd(failure)
                        }
                    })
                }
            }
        }

        /**
         * A synchronous exception from loadAd becomes failure(-1, "ad load exception").
         */
        fun safeLoadAd(failure: (Int, String) -> Unit) {
            try {
                interstitialAd.loadAd()
            } catch (ex: Exception) {
                ex.printStackTrace()
                failure(-1, "ad load exception")
            }
        }

        /**
         * Base cleanup first, then the interstitial object is destroyed.
         */
        override fun clearCallback() {
            super.clearCallback()
            interstitialAd.destroy()
        }

        /**
         * Releasing this unit displays the interstitial; the result comes back through the
         * listener.
         */
        override fun onRelease() {
            interstitialAd.showAd()
        }
    }

    /**
     * The app-open ad is built without a context, so unlike the rewarded and interstitial units,
     * any Context works here.
     */
    class AppOpenUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {
        /**
         * The floor price is attached as a string extra right after construction.
         */
        val appOpenAd = MaxAppOpenAd(maxId, sdk).apply { setExtraParameter("jC7Fp", floorPrice.toString()) }

        fun loadAppOpenAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val listener = object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    bidToken = ad?.networkName ?: ""
                    bidPrice = (ad?.revenue ?: 0.0) * 1000
                    success(this@AppOpenUnit)
                }

                // On failure the caller is told first, then the unit clears its callbacks and
                // destroys the ad.
                override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                    val msg = errorCode?.message ?: "load failure"
                    failure(errorCode?.code ?: -1, msg)
                    clearCallback()
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {
                    // Records code 1001 with the MAX error folded into text before ShowFailed is
                    // sent, as the interstitial unit does.
                    unitInfo = AdErrorInfo(1001, "code: ${errorCode?.code ?: -1}, msg: ${errorCode?.message ?: "show failure"}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }
            }
            appOpenAd.setListener(listener)

            if (amazonId == null) {
                safeLoadAd(failure)
            } else {
                if (loadHelper.amazonIdCache.contains(amazonId)) {
                    LogUtil.debug("[Plutus]AdChlMax", "loadSP amazonIdCache contains amazonId:$amazonId")
                    safeLoadAd(failure)
                } else {
                    // The Amazon id is cached before the request, so only the first app-open load
                    // per id goes through Amazon.
                    loadHelper.amazonIdCache.add(amazonId!!)
                    val loader = DTBAdRequest()
                    loader.loadAd(object : DTBAdCallback {
                        override fun onFailure(err: AdError) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadIS amazon loadAd onFailure")
                            appOpenAd.setLocalExtraParameter("amazon_ad_error", err)
                            safeLoadAd(failure)
                        }

                        override fun onSuccess(response: DTBAdResponse) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadIS amazon loadAd onSuccess")
                            appOpenAd.setLocalExtraParameter("amazon_ad_response", response)
                            safeLoadAd(failure)
                        }
                    })
                }
            }
        }

        /**
         * A synchronous exception from loadAd becomes failure(-1, "ad load exception").
         */
        fun safeLoadAd(failure: (Int, String) -> Unit) {
            try {
                appOpenAd.loadAd()
            } catch (ex: Exception) {
                ex.printStackTrace()
                failure(-1, "ad load exception")
            }
        }

        override fun clearCallback() {
            super.clearCallback()
            appOpenAd.destroy()
        }

        /**
         * Releasing this unit displays the app-open ad.
         */
        override fun onRelease() {
            appOpenAd.showAd()
        }
    }


    /**
     * A fixed 300x250 dp MAX view. loadMrecAd polls its mrecLoaded flag to decide when to stop
     * waiting.
     */
    class MrecUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {
        /**
         * Kotlin runs property initializers and init blocks from top to bottom. This log runs
         * before adView exists. The second init block can set the floor price only because it
         * comes after the adView declaration.
         */
        init {
            LogUtil.debug("[Plutus]AdChlMax", "[AdLoad] maxId: $maxId,amazonId:$amazonId")
        }

        val adView: MaxAdView = MaxAdView(maxId, MaxAdFormat.MREC, sdk, context)
        /**
         * Holds the most recent loaded ad, overwritten on every load callback.
         */
        private var mrecAd: MaxAd? = null
        var mrecLoaded = false
        /**
         * Set when a display happens while no statusCallback is attached. Reset when an attached
         * callback receives Shown directly.
         */
        var shown = false

        init {
            adView.setExtraParameter("jC7Fp", floorPrice.toString());
        }

        /**
         * Exceptions from the view are printed and swallowed, so this never reports a failure.
         */
        fun setAutoRefresh(open: Boolean){
            try {
                if (open) {
                    adView.startAutoRefresh()
                } else {
                    adView.stopAutoRefresh()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * A synchronous exception from loadAd becomes failure(-1, "ad load exception").
         */
        fun safeLoadAd(failure: (Int, String) -> Unit) {
            try {
                adView.loadAd()
            } catch (ex: Exception) {
                ex.printStackTrace()
                failure(-1, "ad load exception")
            }
        }

        /**
         * The listener and layout are set before the load starts, so the first callback already
         * sees both.
         */
        fun loadAdView(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val adViewListener = object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    mrecAd = ad
                    bidToken = ad?.networkName ?: ""
                    bidPrice = (ad?.revenue ?: 0.0) * 1000
                    LogUtil.info(
                        "[Plutus]AdChlMax",
                        "mrec onAdLoaded, maxId:$maxId, vChlName:$bidToken, revenue:$bidPrice"
                    )
                    // mrecLoaded is set on every load, including later refreshes, and ends the
                    // polling loop in loadAdMREC. isLoaded makes sure success is called only once,
                    // and it stops auto-refresh after that first load.
                    mrecLoaded = true
                    if (loaded.not()) {
                        loaded = true
                        setAutoRefresh(false)
                        success(this@MrecUnit)
                    }
                }

                // Every load failure is passed on. loadMrecAd decides whether it counts, based on
                // how long it has waited.
                override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                    LogUtil.info(
                        "[Plutus]AdChlMax",
                        "mrec onAdLoadFailed, maxId:$maxId, code:${errorCode?.code} msg:${errorCode?.message}"
                    );
                    val msg = errorCode?.message ?: "load failure"
                    failure(errorCode?.code ?: -1, msg)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    LogUtil.info("[Plutus]AdChlMax", "mrec onAdDisplayed, maxId:$maxId")
                    // A display before the wrapper has attached a callback is remembered in shown
                    // instead of being lost.
                    if (statusCallback == null) {
                        shown = true
                    } else {
                        shown = false
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {
                    // Same show-error record as the other units: code 1001 plus the MAX code and
                    // message as text.
                    unitInfo = AdErrorInfo(1001, "code: ${errorCode?.code ?: -1}, msg: ${errorCode?.message ?: "show failure"}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdHidden(ad: MaxAd?) {}

                override fun onAdExpanded(ad: MaxAd?) {}

                override fun onAdCollapsed(ad: MaxAd?) {}
            }
            adView.setListener(adViewListener)

            val dp = DisplayUtils
            // rank and sortKey receive the pixel width and height for 300x250 dp. The same values
            // size the view's layout params.
            rank = dp.dpToPx(context, 300f)
            sortKey = dp.dpToPx(context, 250f)
            adView.layoutParams = FrameLayout.LayoutParams(rank, sortKey)

            // Same Amazon gating as the other units. The Amazon slot below matches the 300x250
            // view.
            if (amazonId == null) {
                safeLoadAd(failure)
            } else {
                if (loadHelper.amazonIdCache.contains(amazonId)) {
                    LogUtil.debug("[Plutus]AdChlMax", "loadMrec amazonIdCache contains amazonId:$amazonId")
                    safeLoadAd(failure)
                } else {
                    loadHelper.amazonIdCache.add(amazonId!!)
                    val adSize = DTBAdSize(300, 250, amazonId)
                    val loader = DTBAdRequest().apply {
                        this.setSizes(adSize)
                    }
                    loader.loadAd(object : DTBAdCallback {
                        override fun onFailure(err: AdError) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadMrec amazon loadAd onFailure, maxId:$maxId")
                            adView.setLocalExtraParameter("amazon_ad_error", err)
                            safeLoadAd(failure)
                        }

                        override fun onSuccess(response: DTBAdResponse) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadMrec amazon loadAd onSuccess, maxId:$maxId")
                            adView.setLocalExtraParameter("amazon_ad_response", response)
                            safeLoadAd(failure)
                        }
                    })
                }
            }
        }

        /**
         * Base cleanup first, then auto refresh is stopped before the view is destroyed.
         */
        override fun clearCallback() {
            super.clearCallback()
            adView.stopAutoRefresh()
            adView.destroy()
        }
    }

    /**
     * The view is created in loadAdView, not at construction, so its format can depend on the
     * ViewSize param.
     */
    class BannerUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {
        private var adView: MaxAdView? = null
        /**
         * Set when a display happens with no statusCallback attached, and reset once a callback
         * receives Shown.
         */
        var displayed: Boolean = false

        /**
         * Throws NullPointerException if called before loadAdView has created the view.
         */
        fun requireAdView(): MaxAdView = adView!!

        private fun safeLoadAd(failure: (Int, String) -> Unit) {
            try {
                adView?.loadAd()
            } catch (ex: Exception) {
                ex.printStackTrace()
                failure(-1, "ad load exception")
            }
        }

        fun loadAdView(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            // A MediumRectSize param selects a 300x250 dp MREC. Anything else, including a missing
            // param, gives a standard banner 50 dp tall with width -1. FrameLayout.LayoutParams
            // treats -1 as MATCH_PARENT.
            val isMREC = param.getParam("ViewSize") is ViewSize.MediumRectSize
            val dp = DisplayUtils
            val vcWidth = if (isMREC) dp.dpToPx(context, 300f) else -1
            val vgHeight = if (isMREC) dp.dpToPx(context, 250f) else dp.dpToPx(context, 50f)

            adView = if (isMREC) {
                MaxAdView(maxId, MaxAdFormat.MREC, sdk, context)
            } else {
                MaxAdView(maxId, sdk, context)
            }
            // rank and sortKey hold the view's width and height in pixels, or -1 for a full-width
            // banner.
            rank = vcWidth
            sortKey = vgHeight
            adView?.layoutParams = FrameLayout.LayoutParams(vcWidth, vgHeight)

            val adViewListener = object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    bidToken = ad?.networkName ?: ""
                    bidPrice = (ad?.revenue ?: 0.0) * 1000
                    LogUtil.info(
                        "[Plutus]AdChlMax",
                        "banner onAdLoaded, vChlName:${bidToken}, revenue:${bidPrice}"
                    )
                    // The loaded flag guards both success and failure. Whichever comes first wins,
                    // and later refresh results are ignored. Auto refresh is stopped after the
                    // first success.
                    if (!loaded) {
                        loaded = true
                        adView?.stopAutoRefresh()
                        success(this@BannerUnit)
                    }
                }

                override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                    LogUtil.info("[Plutus]AdChlMax", "banner onAdLoadFailed, maxId:$maxId")
                    // Failure also sets loaded, so a later success from the same view cannot
                    // deliver a second unit. The view is destroyed right after the failure is
                    // reported.
                    if (!loaded) {
                        loaded = true
                        failure(errorCode?.code ?: -1, errorCode?.message ?: "load failure")
                        this@BannerUnit.clearCallback()
                    }
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    LogUtil.info("[Plutus]AdChlMax", "banner onAdDisplayed, maxId:$maxId")
                    // A display before a callback is attached is kept in displayed rather than
                    // dropped.
                    if (statusCallback == null) {
                        displayed = true
                    } else {
                        displayed = false
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {
                    unitInfo = AdErrorInfo(1001, "code: ${errorCode?.code ?: -1}, msg: ${errorCode?.message ?: "show failure"}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdHidden(ad: MaxAd?) {}

                override fun onAdExpanded(ad: MaxAd?) {}

                override fun onAdCollapsed(ad: MaxAd?) {}
            }
            adView?.setListener(adViewListener)
            // The floor price extra is set after the view has been created in this method, because
            // the view does not exist before it.
            adView?.setExtraParameter("jC7Fp", floorPrice.toString());

            if (amazonId == null) {
                safeLoadAd(failure)
            } else {
                if (loadHelper.amazonIdCache.contains(amazonId)) {
                    LogUtil.debug("[Plutus]AdChlMax", "loadBA amazonIdCache contains amazonId:$amazonId")
                    safeLoadAd(failure)
                } else {
                    loadHelper.amazonIdCache.add(amazonId!!)
                    // The Amazon slot follows the view: 300x250 for an MREC, otherwise the width
                    // and height of the view's own MAX ad format.
                    val adSize = if (isMREC) {
                        DTBAdSize(300, 250, amazonId)
                    } else {
                        val size = adView!!.adFormat.size
                        DTBAdSize(size.width, size.height, amazonId)
                    }
                    val loader = DTBAdRequest().apply {
                        this.setSizes(adSize)
                    }
                    loader.loadAd(object : DTBAdCallback {
                        override fun onFailure(err: AdError) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadBA amazon loadAd onFailure")
                            adView?.setLocalExtraParameter("amazon_ad_error", err)
                            safeLoadAd(failure)
                        }

                        override fun onSuccess(response: DTBAdResponse) {
                            LogUtil.debug("[Plutus]AdChlMax", "loadBA amazon loadAd onSuccess")
                            adView?.setLocalExtraParameter("amazon_ad_response", response)
                            safeLoadAd(failure)
                        }
                    })
                }
            }
        }

        /**
         * Base cleanup first. The null-safe calls make this a no-op for the view if loadAdView
         * never ran.
         */
        override fun clearCallback() {
            super.clearCallback()
            adView?.stopAutoRefresh()
            adView?.destroy()
        }
    }

    /**
     * Holds the loaded native ad for the AdUMax wrappers. It never uses the Amazon step: the
     * loader goes straight to MAX even when the unit id has an Amazon part.
     */
    class NativeUnit(context: Context, adUnitId: String, floorPrice: Double, loadHelper: LoadHelper) :
        BaseMaxUnit(context, adUnitId, floorPrice, loadHelper) {
        private var nativeAd: MaxAd? = null
        /**
         * The loader is built from maxId, like the other units.
         */
        val nativeLoader = MaxNativeAdLoader(maxId, sdk, context).apply {
            setExtraParameter("jC7Fp", floorPrice.toString())
        }

        /**
         * Throws NullPointerException until a load has succeeded.
         */
        fun requireNativeAd(): MaxAd = nativeAd!!

        fun loadAdView(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val listener = object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(view: MaxNativeAdView?, newAd: MaxAd?) {
                    // A load callback without an ad is reported as failure -1 "no ad", and nothing
                    // is stored.
                    if (newAd == null) {
                        failure(-1, "no ad")
                        return
                    }
                    nativeAd = newAd
                    bidToken = newAd.networkName
                    // Revenue 0.002 becomes bidPrice 2.0, the same rule as the other units.
                    bidPrice = newAd.revenue * 1000
                    success(this@NativeUnit)
                }

                override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    // A null error gives code -1 and an empty message. The unit then clears
                    // itself.
                    failure(error?.code ?: -1, error?.message ?: "")
                    clearCallback()
                }

                override fun onNativeAdClicked(ad: MaxAd?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onNativeAdExpired(ad: MaxAd?) {}
            }
            // Both listeners are set before loadAd, so the first callbacks are not missed.
            nativeLoader.setRevenueListener { ad -> onRevenuePaid(ad) }
            nativeLoader.setNativeAdListener(listener)
            nativeLoader.loadAd()
        }

        // A paid revenue event marks the native ad as shown
        private fun onRevenuePaid(ad: MaxAd?) {
            statusCallback?.invoke(AdUnit.Status.Shown)
        }

        /**
         * Destroys only an ad that was actually loaded. With none loaded, only the base cleanup
         * runs.
         */
        public override fun clearCallback() {
            super.clearCallback()
            nativeAd?.let {
                nativeLoader.destroy(it)
            }
        }
    }

    /**
     * Splits the unit id and takes the SDK from loadHelper. Construction throws if initChannel has
     * not stored an SDK yet.
     */
    open class BaseMaxUnit(context: Context, adUnitId: String, floorPrice: Double, val loadHelper: LoadHelper) :
        AdUnitBase(context, adUnitId, floorPrice) {
        val sdk = loadHelper.getSdk()!!
        // The ad unit id holds "maxId#amazonId"
        val maxId: String
        /**
         * Null when the unit id has no '#'. The setter is private, so it only changes during
         * construction.
         */
        var amazonId: String? = null
            private set

        init {
            // For "abc#xyz", maxId is "abc" and amazonId is "xyz". For "abc", amazonId stays null.
            // Any parts after a second '#' are ignored.
            val ids = adUnitId.split("#")
            maxId = ids[0]

            if (ids.size > 1) {
                amazonId = ids[1]
            }
        }
    }
}
