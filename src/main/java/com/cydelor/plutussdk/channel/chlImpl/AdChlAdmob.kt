/*
 * Connects the ad framework to the Google Mobile Ads SDK. initChannel starts the SDK and reports
 * each mediation adapter's status as events. The load overrides move onto the main thread and hand
 * each ad format to its own loader. Each nested unit class wraps one SDK ad object and is built
 * with the AdRequest from adRequest, which carries the privacy extras known at that moment. A unit
 * reports its load through success or failure lambdas and stores the mediation adapter name in
 * bidToken. Full-screen units then install show callbacks in attachActivity before showing,
 * turning SDK events into AdUnit.Status values on statusCallback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdChoicesPlacement
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.util.DisplayUtils
import kotlinx.coroutines.CancellableContinuation

/**
 * Channel of type Admob. appId may be empty, in which case the id is read from the manifest during
 * initChannel.
 */
class AdChlAdmob constructor(context: AdContext, appId: String) :
    AdChannel(context, appId, AdChannelType.Admob) {

    /**
     * Resumes cb exactly once per path: Success from the plain or listener branch, or Failure from
     * the catch. Any throwable raised before MobileAds.initialize returns becomes a Failure
     * result.
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        context.launchOnMain {
            try {
                // A non-empty constructor appId takes precedence over the manifest entry.
                val adId = if (appId.isNotEmpty()) {
                    appId
                } else {
                    // If the application has no meta-data bundle, metaData is null and the
                    // getString call throws. The catch below turns that into InitStatus.Failure.
                    val ai: ApplicationInfo = context.appContext.packageManager.getApplicationInfo(
                        context.appContext.packageName, PackageManager.GET_META_DATA
                    )
                    ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                }
                // With no id, the SDK is initialized without a completion listener and cb resumes
                // at once. No initialize events are logged on this path.
                if (adId.isNullOrEmpty()) {
                    MobileAds.initialize(context.appContext)
                    cb.resumeSafely(InitStatus.Success)
                } else {

                    context.logEvent(
                        AdEvent.factory.createWithParam("initialize_start", "channel", channelType.value)
                    )
                    // The listener runs after the SDK has finished with its adapters. Only then is
                    // cb resumed, so callers suspended on cb wait for adapter initialization.
                    MobileAds.initialize(context.appContext) { initializationStatus ->
                        val statusMap = initializationStatus.adapterStatusMap
                        // Each adapter gets an initialize_start event and then a success or fail
                        // event. For example, an adapter whose state is NOT_READY logs
                        // initialize_fail, but the channel as a whole still reports Success after
                        // the loop.
                        for (adapterClass in statusMap.keys) {
                            // The key comes from the same map's key set, which is why the !! on
                            // status below is expected to hold.
                            val status = statusMap[adapterClass]
                            context.logEvent(
                                AdEvent.factory.createWithParam(
                                    "initialize_start",
                                    "channel",
                                    adapterClass
                                )
                            )
                            context.logEvent(
                                AdEvent.factory.createWithParam(
                                    if (status!!.initializationState == AdapterStatus.State.READY) "initialize_success" else "initialize_fail",
                                    "channel",
                                    adapterClass
                                )
                            )
                            LogUtil.info(
                                "[Plutus]AdChlAdmob",
                                "[InitChl] ${channelType.value} adapter: $adapterClass, " +
                                        "status:${status.initializationState}, latency:${status.latency}",
                            )
                        }
                        LogUtil.debug("[Plutus]AdChlAdmob", "[InitChl] ${channelType.value} success")
                        context.logEvent(
                            AdEvent.factory.createWithParam(
                                "initialize_success",
                                "channel",
                                channelType.value
                            )
                        )
                        // Resumes only after every adapter has been logged.
                        cb.resumeSafely(InitStatus.Success)
                    }
                }
            } catch (e: Throwable) {
                // Reports the failure both as an event and in the log before resuming cb.
                context.logEvent(
                    AdEvent.factory.createWithParam("initialize_fail", "channel", channelType.value)
                )
                LogUtil.error("[Plutus]AdChlAdmob", "[InitChl] ${channelType.value} err: $e")
                cb.resumeSafely(InitStatus.Failure)
            }
        }
    }

    /**
     * This override and the six below it share one pattern: each forwards param and cb unchanged
     * to its format's loader inside context.launchOnMain.
     */
    override fun loadMrecAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdMREC(param, cb)
        }
    }

    override fun loadRewardedInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdRWIS(param, cb)
        }
    }

    override fun loadSplashAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdSpUnit(param, cb)
        }
    }

    override fun loadNativeAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdNA(param, cb)
        }
    }

    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdRW(param, cb)
        }
    }

    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdIS(param, cb)
        }
    }

    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            loadAdBA(param, cb)
        }
    }

    /** The request of a new load, built from the privacy options set so far. */
    val adRequest: AdRequest get() = buildAdRequest()

    private fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // Extras are attached only when at least one privacy value is known. When both are null,
        // the request carries no AdMobAdapter bundle at all.
        if (userConsent != null || usPrivacyLimit != null) {
            val extras = Bundle()
            // Non-personalized ads when consent was refused
            if (false == userConsent) {
                extras.putString("npa", "1")
            }
            // Maps the tri-state flag onto the rdp extra: true gives 1, false gives 0, and null
            // leaves the key out.
            if (usPrivacyLimit != null) {
                extras.putInt("rdp", if (usPrivacyLimit == true) 1 else 0)
            }
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    /**
     * Adds adapter-name parsing on top of AdUnitBase for every Admob unit. All subclasses pass a
     * floor price of 0.0.
     */
    open class AdmobBaseUnit(context: Context, adId: String, floorPrice: Double) :
        AdUnitBase(context, adId, floorPrice) {
        /**
         * Strips the mediation package prefix and keeps the first dotted segment. For example,
         * "com.google.ads.mediation.admob.AdMobAdapter" becomes "admob.AdMobAdapter" and then
         * "admob". A class name without the prefix, such as "com.example.X", yields "com". A null
         * name gives null.
         */
        fun parseAdapterName(adapterName: String?): String? {
            if (adapterName == null) return null
            val newStr = adapterName.replace("com.google.ads.mediation.", "")
            val splits = newStr.split(".")
            return if (splits.isNotEmpty()) {
                splits[0]
            } else {
                null
            }
        }
    }

    /**
     * Banner unit. The AdView is created in the constructor and given the ad unit id there, so a
     * failed load that destroys it leaves the unit unusable for another load.
     */
    class AdmobBannerUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        val adView: AdView = AdView(context)

        init {
            adView.adUnitId = adId
        }

        /**
         * Set when an impression arrives before statusCallback is attached, so that the Shown
         * event is known to have gone unreported.
         */
        var pendingImpression = false

        /**
         * Destroys the AdView as well as dropping the callback, so no further listener events
         * reach this unit.
         */
        override fun clearCallback() {
            adView.destroy()
            statusCallback = null
        }

        fun loadBannerAd(
            param: AdParam,
            success: (AdUnitBase) -> Unit,
            failure: (code: Int, msg: String) -> Unit
        ) {
            try {
                var adSize: AdSize? = null
                // The optional "ViewSize" parameter picks the banner size. When it is missing, the
                // size falls through to the standard banner below.
                val expectSize = param.getParam("ViewSize") as ViewSize?
                when (expectSize) {
                    is ViewSize.MediumRectSize -> {
                        adSize = AdSize.MEDIUM_RECTANGLE
                    }
                    null -> {}
                    is ViewSize.AdaptiveSize -> {
                        // A non-positive requested width falls back to the screen width in dp. For
                        // example, AdaptiveSize with width 0 on a 411 dp screen asks for an
                        // anchored adaptive banner 411 dp wide.
                        val expectedWidth = if (expectSize.width() > 0) {
                            expectSize.width()
                        } else {
                            DisplayUtils.getScreenWidthDp(context)
                        }
                        LogUtil.debug("[Plutus]AdChlAdmob", "screen width: $expectedWidth")
                        // If the screen width also comes back as 0 or less, adSize stays null and
                        // the fixed banner size is used.
                        if (expectedWidth > 0) {
                            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, expectedWidth)
                        }
                    }
                }

                if (adSize == null) {
                    adSize = AdSize.BANNER
                }
                LogUtil.debug("[Plutus]AdChlAdmob", "banner target adViewSize: [$expectSize, $adSize]")
                adView.setAdSize(adSize)
                // The listener must be set before loadAd so that load, impression and click events
                // for this request are all received.
                adView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        LogUtil.info("[Plutus]AdChlAdmob", "showAd onAdLoaded")
                        bidToken = parseAdapterName(adView.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdBA, subChlAdapter: $bidToken")
                        // The AdView can reload itself, for example on refresh, and call
                        // onAdLoaded again. The loaded flag makes success fire only for the first
                        // load.
                        if (!loaded) {
                            loaded = true
                            success(this@AdmobBannerUnit)
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        super.onAdFailedToLoad(error)
                        // failure is reported first. clearCallback then destroys the AdView and
                        // clears statusCallback.
                        failure(error.code, error.message)
                        clearCallback()
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        LogUtil.info("[Plutus]AdChlAdmob", "showAd onAdImpression")
                        // With no callback attached yet, the impression is only remembered in
                        // pendingImpression rather than reported.
                        if (null == statusCallback) {
                            pendingImpression = true
                        } else {
                            pendingImpression = false
                            statusCallback?.invoke(AdUnit.Status.Shown)
                        }
                    }

                    // An opened banner is reported as a click. onAdClosed below reports nothing.
                    override fun onAdOpened() {
                        super.onAdOpened()
                        LogUtil.info("[Plutus]AdChlAdmob", "onAdOpened")
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        LogUtil.info("[Plutus]AdChlAdmob", "onAdClosed")
                    }
                }
                // Uses the request captured at construction, not the current value of adRequest.
                adView.loadAd(request)
            } catch (e: Exception) {
                e.printStackTrace()
                // A synchronous exception while setting up is reported with code 1002 and the
                // exception message.
                failure(1002, "exception: ${e.message}")
            }
        }

        // true pauses the ad view, false resumes it
        fun setPaused(paused: Boolean) {
            // An IllegalStateException from the AdView is printed and swallowed, so pause or
            // resume never throws to the caller.
            try {
                if (paused) {
                    adView.pause()
                } else {
                    adView.resume()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Interstitial unit. The loaded InterstitialAd is held until attachActivity shows it.
     */
    class AdmobInterstitialUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        private var interstitialAd: InterstitialAd? = null

        /**
         * Precondition: a successful load. If interstitialAd is still null, both the callback
         * assignment and show are skipped and no status is sent. The callback is assigned before
         * show so that show events are delivered.
         */
        override fun attachActivity(activity: Activity) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdFailedToShowFullScreenContent(err: AdError) {
                    // Stores the SDK code and message in unitInfo under code 1001 before
                    // ShowFailed is reported, so listeners can read the reason.
                    unitInfo = AdErrorInfo(1001, "show failure, code:${err.code},msg:${err.message}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdDismissedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }
            }
            interstitialAd?.show(activity)
        }

        /**
         * Loads with param.adUnitId. The SDK answers asynchronously through loadCallback, and
         * success stores the ad before passing this unit on.
         */
        fun loadInterstitialAd(param: AdParam,
                               success: (AdUnitBase) -> Unit,
                               failure: (code: Int, msg: String) -> Unit) {
            try {
                val loadCallback = object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                        bidToken = parseAdapterName(ad.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdIS, subChlAdapter: $bidToken")
                        success(this@AdmobInterstitialUnit)
                    }

                    override fun onAdFailedToLoad(err: LoadAdError) {
                        failure(err.code, err.message)
                    }
                }
                InterstitialAd.load(context, param.adUnitId, request, loadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                // Setup exceptions use code -1 here, unlike the 1002 used by the other units.
                failure(-1, "exception: ${e.message}")
            }
        }
    }

    /**
     * App-open (splash) unit. It works like the interstitial unit, except that the load also
     * passes a screen orientation.
     */
    class AdmobAppOpenUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        private var appOpenAd: AppOpenAd? = null

        override fun attachActivity(activity: Activity) {
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdFailedToShowFullScreenContent(err: AdError) {
                    unitInfo = AdErrorInfo(1001, "show failure, code:${err.code},msg:${err.message}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdDismissedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }
            }
            appOpenAd?.show(activity)
        }

        fun loadSplashAd(param: AdParam,
                               success: (AdUnitBase) -> Unit,
                               failure: (code: Int, msg: String) -> Unit) {
            try {
                // Only landscape maps to the landscape ad orientation. Portrait, square and
                // undefined orientations all request portrait.
                val orientation = when (context.resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE
                    }
                    else -> {
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
                    }
                }
                val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        // The qualified assignment is needed because the callback parameter shares
                        // its name with the unit's field.
                        this@AdmobAppOpenUnit.appOpenAd = appOpenAd
                        bidToken = parseAdapterName(appOpenAd.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdSP, subChlAdapter: $bidToken")
                        success(this@AdmobAppOpenUnit)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        failure(loadAdError.code, loadAdError.message)
                    }
                }
                // Unlike the other full-screen units, this one loads with the unit's own adUnitId
                // rather than param.adUnitId.
                AppOpenAd.load(context, adUnitId, request, orientation, loadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                // Reports code 1002 with the fixed message "exception"; the exception's own
                // message is not included.
                failure(1002, "exception")
            }
        }
    }

    /**
     * Rewarded unit. On top of the interstitial events, it reports reward start, reward end and
     * the earned reward.
     */
    class AdmobRewardedUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        private var rewardedAd: RewardedAd? = null

        override fun attachActivity(activity: Activity) {
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdFailedToShowFullScreenContent(err: AdError) {
                    unitInfo = AdErrorInfo(1001, "show failure, code:${err.code},msg:${err.message}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                // Dismissal emits RewardEnd and then Closed, in that order, so the reward phase
                // ends before the close is reported.
                override fun onAdDismissedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.RewardEnd)
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                // Showing emits Shown and then RewardStart.
                override fun onAdShowedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                    statusCallback?.invoke(AdUnit.Status.RewardStart)
                }
            }
            // The lambda is the SDK's reward-earned listener, so Rewarded fires only when the user
            // earns the reward. It is separate from the full-screen callbacks.
            rewardedAd?.show(activity) {
                statusCallback?.invoke(AdUnit.Status.Rewarded)
            }
        }

        fun loadRewardedAd(param: AdParam,
                               success: (AdUnitBase) -> Unit,
                               failure: (code: Int, msg: String) -> Unit) {
            try {
                val loadCallback = object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        rewardedAd = ad
                        bidToken = parseAdapterName(ad.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdRW, subChlAdapter: $bidToken")
                        success(this@AdmobRewardedUnit)
                    }

                    override fun onAdFailedToLoad(err: LoadAdError) {
                        failure(err.code, err.message)
                    }
                }
                // Loads with param.adUnitId. A load failure passes the SDK error code and message
                // through unchanged.
                RewardedAd.load(context, param.adUnitId, request, loadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                failure(1002, "exception")
            }
        }
    }

    /**
     * Rewarded-interstitial unit. Its status sequence matches the rewarded unit: Shown then
     * RewardStart on show, RewardEnd then Closed on dismiss, and Rewarded when earned.
     */
    class AdmobRewardedInterstitialUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        private var rewardedInterstitialAd: RewardedInterstitialAd? = null

        override fun attachActivity(activity: Activity) {
            rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdFailedToShowFullScreenContent(err: AdError) {
                    unitInfo = AdErrorInfo(1001, "show failure, code:${err.code},msg:${err.message}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdDismissedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.RewardEnd)
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdShowedFullScreenContent() {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                    statusCallback?.invoke(AdUnit.Status.RewardStart)
                }
            }
            // If rewardedInterstitialAd is null, nothing is shown and no status is emitted.
            rewardedInterstitialAd?.show(activity) {
                statusCallback?.invoke(AdUnit.Status.Rewarded)
            }
        }

        fun loadRewardedInterstitialAd(param: AdParam,
                               success: (AdUnitBase) -> Unit,
                               failure: (code: Int, msg: String) -> Unit) {
            try {
                val loadCallback = object : RewardedInterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedInterstitialAd) {
                        rewardedInterstitialAd = ad
                        bidToken = parseAdapterName(ad.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdRWIS, subChlAdapter: $bidToken")
                        success(this@AdmobRewardedInterstitialUnit)
                    }

                    override fun onAdFailedToLoad(err: LoadAdError) {
                        failure(err.code, err.message)
                    }
                }
                // Each unit keeps only its most recent ad; a second successful load replaces the
                // first.
                RewardedInterstitialAd.load(context, param.adUnitId, request, loadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                failure(1002, "exception: ${e.message}")
            }
        }
    }

    /**
     * Native unit. The loaded NativeAd is exposed for rendering through getNativeAd, and clicks
     * arrive through the loader's AdListener.
     */
    class AdmobNativeUnit constructor(
        context: Context,
        adId: String,
        private val request: AdRequest
    ) :
        AdmobBaseUnit(context, adId, 0.0) {
        private var nativeAd: NativeAd? = null
        private var adLoader: AdLoader? = null

        /**
         * Precondition: call only after success has fired. Before that, nativeAd is null and the
         * !! throws.
         */
        fun getNativeAd(): NativeAd {
            return nativeAd!!
        }

        /**
         * Destroys the native ad and drops the callback. adLoader itself is left as it is.
         */
        override fun clearCallback() {
            nativeAd?.destroy()
            statusCallback = null
        }

        fun loadNativeAd(param: AdParam,
                               success: (AdUnitBase) -> Unit,
                               failure: (code: Int, msg: String) -> Unit) {
            try {
                val builder: AdLoader.Builder = AdLoader.Builder(context, param.adUnitId)
                val optionsBuilder = NativeAdOptions.Builder()
                val expectSize = param.getParam("ViewSize") as ViewSize?
                expectSize?.apply {
                    // The media aspect ratio follows the requested view shape. For example,
                    // 320×180 requests landscape, 180×320 portrait and 300×300 square. If either
                    // side is 0 or less, ANY is used.
                    val expectedWidth = expectSize.width()
                    val expectedHeight = expectSize.height()
                    var nativeMediaOptions = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
                    if (expectedWidth > 0 && expectedHeight > 0) {
                        nativeMediaOptions = when {
                            expectedWidth > expectedHeight -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
                            expectedWidth < expectedHeight -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT
                            else -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE
                        }
                    }
                    LogUtil.verbose("[Plutus]AdChlAdmob", "native adViewSize $expectSize, media aspectRatio:$nativeMediaOptions")
                    optionsBuilder.setMediaAspectRatio(nativeMediaOptions)
                }
                // AdChoices placement defaults to TOP_RIGHT when the parameter is absent. Its
                // value field is what the SDK receives.
                optionsBuilder.setAdChoicesPlacement(
                    param.getParam(
                        "AdChoicesPlacement",
                        AdChoicesPlacement.TOP_RIGHT
                    ).value
                )
                builder.withNativeAdOptions(optionsBuilder.build())
                    .forNativeAd { ad ->
                        nativeAd = ad
                        bidToken = parseAdapterName(ad.responseInfo?.mediationAdapterClassName)
                        LogUtil.info("[Plutus]AdChlAdmob", "loadAdNA, subChlAdapter: $bidToken")
                        success(this@AdmobNativeUnit)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            failure(error.code, error.message)
                        }

                        // Native clicks come only through this listener; impressions are not
                        // reported to statusCallback.
                        override fun onAdClicked() {
                            statusCallback?.invoke(AdUnit.Status.Clicked)
                        }
                    })
                // The built loader is kept in adLoader, so the loader stays referenced from this
                // unit while its load is running.
                adLoader = builder.build()
                adLoader?.loadAd(request)
            } catch (e: Exception) {
                e.printStackTrace()
                failure(1002, "exception: ${e.message}")
            }
        }
    }

}
