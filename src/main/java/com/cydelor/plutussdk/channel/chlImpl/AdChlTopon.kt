/*
 * Connects the SDK's channel abstraction to the Topon (ATSDK) ad SDK. initChannel sets up ATSDK
 * once. Each load method then builds a loader that wraps one SDK ad object, registers a listener
 * and starts the request. Only the first load result of a banner reaches its callbacks. For the
 * other loaders, each load success or failure reaches the caller once, through
 * AdUnitCallbacks.dispatch, as a Topon-specific AdUnit or an AdUnitFailed. The loaders extend
 * AdUnitBase and share its loaded, bidPrice, bidToken, unitInfo and statusCallback fields; after
 * load, listener events are forwarded through statusCallback. Banner loading alone runs on the
 * main thread, needs the current activity and has a 60-second watchdog that dispatches emptyUnit
 * if no result arrives.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.Gravity
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdStatusInfo
import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.facebook.ads.AudienceNetworkAds
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.AdUnitCallbacks
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.ViewSizeUtils
import com.cydelor.plutussdk.channel.unitImpl.AdUToponBA
import com.cydelor.plutussdk.channel.unitImpl.AdUToponNA
import com.cydelor.plutussdk.channel.unitImpl.AdUToponRewarded
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.channel.unitImpl.ToponNAUnit
import com.cydelor.plutussdk.channel.unitImpl.ToponRWUnit
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.util.AdUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

/**
 * Tag prefix shared by every log line in this channel and its loaders.
 */
private const val TAG = "[Plutus]AdChlTopon"

/**
 * appId carries both Topon credentials joined by '#'. It is split in initChannel and not used
 * anywhere else in this class.
 */
class AdChlTopon(context: AdContext, appId: String) :
    AdChannel(context, appId, AdChannelType.Topon) {

    /**
     * Runs synchronously and resumes cb with InitStatus.Success once ATSDK.init returns. No branch
     * here resumes with any other status, and a missing Audience Network init only produces a
     * warning.
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        // appId is "<toponAppId>#<toponAppKey>"
        val appIdArr = appId.split("#")
        // For "abc#def" this gives id "abc" and key "def". For "abc" the key falls back to "",
        // because split always returns at least one element.
        val toponAppId = if (appIdArr.isNotEmpty()) appIdArr[0] else ""
        val toponAppKey = if (appIdArr.size > 1) appIdArr[1] else ""
        // set debug mode
        if (context.config.isDebug) {
            // The debug-only calls below turn on SDK network logging, run ATSDK's integration
            // check and register a debugger config keyed by the device's advertising ID, which is
            // also logged at error level.
            ATSDK.setNetworkLogDebug(true)
            val androidId = Settings.Secure.getString(
                context.appContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            ATSDK.integrationChecking(context.appContext)
            val gaid = AdUtils.getAdvertisingId(context.appContext)
            LogUtil.e(TAG, "gaid = $gaid")
            ATSDK.setDebuggerConfig(
                context.appContext,
                gaid,
                ATDebuggerConfig.Builder(1).build()
            )
        }
        // Only logs when Audience Network is not initialized. Initialization goes on either way.
        if (!AudienceNetworkAds.isInitialized(context.appContext)) {
            LogUtil.w(TAG, "initSdk isInitialized = false")
        }
        //record start initialize
        val startInitEvent =
            AdEvent.factory.createWithParam(
                "initialize_start",
                "channel",
                channelType.value
            )
        // The start event is handed to context.logEvent before ATSDK.init and the success event
        // right after it, so the pair brackets the init call.
        context.logEvent(startInitEvent)

        // ATSDK.init receives the two halves split from appId; its return value is not checked, so
        // the success event is logged whenever the call returns.
        ATSDK.init(
            context.appContext, toponAppId, toponAppKey
        )

        val successInitEvent =
            AdEvent.factory.createWithParam(
                "initialize_success",
                "channel",
                channelType.value
            )
        context.logEvent(successInitEvent)

        LogUtil.i(TAG, "[InitChl] ${channelType.value} success")
        // resumeSafely is used instead of resume, so resuming a continuation that is no longer
        // active is left to that helper.
        cb.resumeSafely(InitStatus.Success)
    }

    /**
     * Banners are built on the main thread from the current activity, because ATBannerView is a
     * view. With no activity, the caller gets an AdUnitFailed with code -1 right away.
     */
    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val activity = context.adRepository.currentActivity()
            if (activity == null) {
                AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            // The activity, not appContext, is the Context the banner view is created with.
            val loader = BannerLoader(activity, param.adUnitId)
            // The load callbacks dispatch AdUToponBA or AdUnitFailed. The watchdog started right
            // after covers the case where neither listener path ever fires.
            loader.loadBanner(param
                , success = {
                    AdUnitCallbacks.dispatch(cb, AdUToponBA(context, param, loader))
                }, failure = { code, msg ->
                    LogUtil.e(TAG, "loadAdBA error: $msg")
                    AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
                }
            )
            // wait until server responses
            waitLoadResultWithTimeOut(param, loader, cb)
        }
    }

    /**
     * Unlike banners, this is not launched on the main thread; the loader is built with appContext
     * on the calling thread, and no timeout is attached.
     */
    override fun loadNativeAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val loader = NativeLoader(context.appContext, param.adUnitId)
        loader.loadNative(param, success = {
            AdUnitCallbacks.dispatch(cb, AdUToponNA(context, param, loader))
        }, failure = { code, msg ->
            LogUtil.e(TAG, "loadAdNA error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * A successful interstitial is wrapped in ToponRWUnit, with the InterstitialLoader as its
     * source.
     */
    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val loader = InterstitialLoader(context.appContext, param.adUnitId)
        loader.loadInterstitial(param,success = {
            AdUnitCallbacks.dispatch(cb, ToponRWUnit(context, param, loader))
        }, failure = { code, msg ->
            LogUtil.e(TAG, "loadAdIS error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val loader = RewardVideoLoader(context.appContext, param.adUnitId)
        loader.loadRewardVideo(param,success = {
            AdUnitCallbacks.dispatch(cb, AdUToponRewarded(context, param, loader))
        }, failure = { code, msg ->
            LogUtil.e(TAG, "loadAdRW error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * MREC only reuses the banner or native paths, chosen by param.type. For example, a type other
     * than BA or NA gets emptyUnit without starting any SDK request.
     */
    override fun loadMrecAd(param: AdParam, cb: (AdUnit) -> Unit) {
        if (param.type == AdType.BA) {
            loadBannerAd(param, cb)
        } else if (param.type == AdType.NA) {
            loadNativeAd(param, cb)
        } else {
            // MREC supports only BA and NA. Any other type gets emptyUnit.
            AdUnitCallbacks.dispatch(cb, emptyUnit)
        }
    }

    /**
     * Splash reuses NativeLoader but wraps a success in ToponNAUnit rather than AdUToponNA.
     */
    override fun loadSplashAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val loader = NativeLoader(context.appContext, param.adUnitId)
        loader.loadNative(param, success = {
            AdUnitCallbacks.dispatch(cb, ToponNAUnit(context, param, loader))
        }, failure = { code, msg ->
            LogUtil.e(TAG, "loadAdNASP error: $msg")
            AdUnitCallbacks.dispatch(cb, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * Polls loader.loaded on the IO dispatcher. If the flag is still false after about 60 seconds,
     * it dispatches emptyUnit so the caller's callback is not left waiting.
     */
    private fun waitLoadResultWithTimeOut(
        param: AdParam,
        loader: AdUnitBase,
        cb: (AdUnit) -> Unit
    ) {
        context.launchOnIO {
            // i counts elapsed milliseconds in 500 ms steps, so the loop polls at most 120 times.
            var i = 0
            while (!loader.loaded && i < 60000) {
                delay(500)
                i += 500
            }
            // When the banner listener has already reported, loaded is true and nothing more is
            // dispatched from here.
            if (!loader.loaded) {
                LogUtil.e(TAG, "[loadAd] error, server no response at long time, $param")
                AdUnitCallbacks.dispatch(cb, emptyUnit)
            }
        }
    }

    /**
     * Wraps one ATBannerView. Load results go to the callbacks passed to loadBanner, and clicks
     * and shows go to statusCallback.
     */
    class BannerLoader(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        /**
         * Created when the loader is constructed, with the placement set in init, so the view
         * exists before loadBanner sets its size and listener.
         */
        val bannerView: ATBannerView = ATBannerView(context)

        init {
            bannerView.setPlacementId(adUnitId)
        }

        /**
         * Also destroys the banner view, so the loader cannot be reused for display after this
         * call.
         */
        override fun clearCallback() {
            super.clearCallback()
            bannerView.destroy()
        }

        fun loadBanner(param: AdParam, success: (unitBase: AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            var width: Int
            var height: Int
            val extras = HashMap<String, Any>()
            // A missing or non-MREC ViewSize falls into the standard banner branch.
            val viewSize = param["ViewSize"] as ViewSize?
            if (viewSize is ViewSize.MediumRectSize) {
                // MREC requests 300x250 from the SDK through local extras and sizes the view to
                // the same dp values in pixels.
                extras["width"] = 300
                extras["height"] = 250
                width = DensityUtils2.dp2px(context, 300f)
                height = DensityUtils2.dp2px(context, 250f)
            } else {
                extras["width"] = 300
                extras["height"] = 50
                height = DensityUtils2.dp2px(context, 50f)
                // -1 is FrameLayout.LayoutParams.MATCH_PARENT, so a standard banner fills the
                // parent's width at a fixed 50 dp height.
                width = -1
            }
            bannerView.setLocalExtra(extras)
            // These centred params only apply until a ready load, when they are replaced by
            // ViewSizeUtils.createLayoutParams for the same ViewSize.
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.gravity = Gravity.CENTER
            bannerView.layoutParams = layoutParams

            bannerView.setBannerAdListener(object : ATBannerListener {
                override fun onBannerClicked(atAdInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onBannerClose(atAdInfo: ATAdInfo?) {
                }

                // A load callback alone is not treated as success. The ad must also report
                // isReady; otherwise the result is a "no ad load" failure.
                override fun onBannerLoaded() {
                    LogUtil.i(TAG, "onBannerLoaded")
                    val banner = bannerView
                    val adStatusInfo: ATAdStatusInfo = banner.checkAdStatus()
                    val ready: Boolean = adStatusInfo.isReady
                    if (ready) {
                        LogUtil.i(TAG, "onBannerLoaded ready")
                        val topAdInfo = adStatusInfo.atTopAdInfo
                        // bidPrice takes the top ad's ecpm, or 0.0 when the SDK has no top ad
                        // info. bidToken takes its network type, which may be null.
                        bidPrice = topAdInfo?.ecpm ?: 0.0
                        bidToken = topAdInfo?.adNetworkType
                        // can recalculate layout params
                        bannerView.layoutParams =
                            ViewSizeUtils.createLayoutParams(context, viewSize)
                        // The loaded check lets only the first load result reach success or
                        // failure. Setting loaded also stops the watchdog from dispatching
                        // emptyUnit.
                        if (!loaded) {
                            loaded = true
                            success(this@BannerLoader)
                        }
                    } else {
                        LogUtil.i(
                            TAG,
                            "onBannerLoaded, failure"
                        )
                        if (!loaded) {
                            loaded = true
                            failure(
                                -1,
                                "no ad load"
                            )
                        }
                    }
                }

                // The SDK error code is not passed on: the failure code is always -1 and the
                // message is fullErrorInfo, or "" when the error is null.
                override fun onBannerFailed(adError: AdError?) {
                    LogUtil.i(TAG, "onBannerFailed")
                    if (!loaded) {
                        loaded = true
                        failure(
                            -1,
                            adError?.fullErrorInfo ?: ""
                        )
                    }
                }

                override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {
                }

                override fun onBannerAutoRefreshFail(adError: AdError?) {}
                // Shown reaches statusCallback only if one was set by the time the SDK reports the
                // show.
                override fun onBannerShow(atAdInfo: ATAdInfo?) {
                    LogUtil.i(TAG, "onBannerShow")
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }
            })
            LogUtil.i(TAG, "banner start loadAd")
            bannerView.loadAd()
        }
    }

    /**
     * Wraps an ATNative request. The loaded NativeAd is kept in nativeAd so it can be read through
     * getNativeAd and destroyed in clearCallback.
     */
    class NativeLoader(context: Context, adUnitId: String) : AdUnitBase(context, adUnitId, 0.0) {
        private val nativeAdLoader = ATNative(context, adUnitId, null)
        private var nativeAd: NativeAd? = null

        /**
         * Releases the native ad and clears the reference, so getNativeAd returns null afterwards.
         */
        override fun clearCallback() {
            super.clearCallback()
            nativeAd?.destory()
            nativeAd = null
        }

        fun loadNative(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            nativeAdLoader.setAdListener(object : ATNativeNetworkListener {
                override fun onNativeAdLoaded() {
                    // loaded is set before the readiness check, so it marks that a result came
                    // back, not that the result succeeded.
                    loaded = true
                    // load finish
                    val adStatusInfo: ATAdStatusInfo = nativeAdLoader.checkAdStatus()
                    setNativeAd(nativeAdLoader.nativeAd)
                    LogUtil.i(TAG, "[AdLoad] onNativeAdLoaded, ad ready: ${adStatusInfo.isReady}, nativeAd: ${getNativeAd()}")
                    // Success needs both a ready status and a non-null NativeAd. bidPrice and
                    // bidToken come from that ad's info, with 0.0 when the ecpm is missing.
                    if (adStatusInfo.isReady && getNativeAd() != null) {
                        this@NativeLoader.bidPrice = getNativeAd()?.getAdInfo()?.ecpm ?: 0.0
                        this@NativeLoader.bidToken = getNativeAd()?.getAdInfo()?.adNetworkType

                        success(this@NativeLoader)
                    } else {
                        failure(
                                -1,
                                "no ad load"
                        )
                        // After a failed load, clearCallback releases any stored native ad.
                        clearCallback()
                    }
                }

                override fun onNativeAdLoadFail(adError: AdError?) {
                    LogUtil.e(TAG, "[AdLoad] onNativeAdLoadFail, code: ${adError?.code}, msg: ${adError?.fullErrorInfo}")
                    loaded = true
                    failure(
                            -1,
                            adError?.fullErrorInfo ?: ""
                    )
                    // As in the not-ready branch, the failure callback runs first and
                    // clearCallback runs after it.
                    clearCallback()
                }
            })

            /* Call makeAdRequest method to load NativeAd. */
            nativeAdLoader.makeAdRequest()
        }

        fun getNativeAd(): NativeAd? {
            return nativeAd
        }

        fun setNativeAd(na: NativeAd?) {
            nativeAd = na
        }
    }

    /**
     * Wraps one ATInterstitial. Load results go to loadInterstitial's callbacks, and show, click,
     * close and video-error events go to statusCallback.
     */
    class InterstitialLoader(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        val interstitialAd: ATInterstitial = ATInterstitial(context, adUnitId)

        /**
         * Attaching an activity shows the interstitial at once, so a caller should attach only
         * after a successful load.
         */
        override fun attachActivity(activity: Activity) {
            interstitialAd.show(activity)
        }

        fun loadInterstitial(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            interstitialAd.setAdListener(object : ATInterstitialListener {
                // Same readiness rule as the other loaders: a load that is not ready fails with -1
                // and "no ad load".
                override fun onInterstitialAdLoaded() {
                    loaded = true
                    val adStatusInfo: ATAdStatusInfo = interstitialAd.checkAdStatus()
                    val ready: Boolean = adStatusInfo.isReady
                    if (ready) {
                        val topAdInfo = adStatusInfo.atTopAdInfo
                        bidPrice = topAdInfo?.ecpm ?: 0.0
                        bidToken = topAdInfo?.adNetworkType
                        success(this@InterstitialLoader)
                    } else {
                        failure(
                            -1,
                            "no ad load"
                        )
                    }
                }

                // The failure code is always -1, and the message is fullErrorInfo or "".
                override fun onInterstitialAdLoadFail(adError: AdError?) {
                    loaded = true
                    failure(
                        -1,
                        adError?.fullErrorInfo ?: ""
                    )
                }

                override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {
                }

                override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {
                }

                // unitInfo is set to error 1001, carrying the SDK code and message, before
                // ShowFailed is emitted, so a status handler can read the cause.
                override fun onInterstitialAdVideoError(adError: AdError?) {
                    unitInfo = AdErrorInfo(
                        1001,
                        "code:${adError?.code}, msg:${adError?.fullErrorInfo ?: ""}"
                    )
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }
            })
            interstitialAd.load()
        }
    }

    /**
     * Wraps one ATRewardVideoAd. Load results go to loadRewardVideo's callbacks, and playback,
     * reward, click and close events go to statusCallback.
     */
    class RewardVideoLoader(context: Context, adUnitId: String) :
        AdUnitBase(context, adUnitId, 0.0) {
        val rewardVideoAd: ATRewardVideoAd = ATRewardVideoAd(context, adUnitId)

        /**
         * Attaching an activity starts showing the rewarded video right away.
         */
        override fun attachActivity(activity: Activity) {
            rewardVideoAd.show(activity)
        }

        fun loadRewardVideo(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            rewardVideoAd.setAdListener(object : ATRewardVideoListener {
                // loaded is set first; the ecpm and network type are recorded only when the status
                // is ready.
                override fun onRewardedVideoAdLoaded() {
                    loaded = true
                    val adStatusInfo = rewardVideoAd.checkAdStatus()
                    if (adStatusInfo.isReady) {
                        val topAdInfo = adStatusInfo.atTopAdInfo
                        bidPrice = topAdInfo?.ecpm ?: 0.0
                        bidToken = topAdInfo?.adNetworkType
                        success(this@RewardVideoLoader)
                    } else {
                        failure(
                            -1,
                            "no ad load"
                        )
                    }
                }

                override fun onRewardedVideoAdFailed(adError: AdError?) {
                    loaded = true
                    adError?.printStackTrace()
                    failure(
                        -1,
                        adError?.fullErrorInfo ?: ""
                    )
                }

                // A play start emits two statuses in a fixed order, Shown and then RewardStart.
                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Shown)
                    statusCallback?.invoke(AdUnit.Status.RewardStart)
                }

                override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.RewardEnd)
                }

                // As with interstitials, the error is stored in unitInfo with code 1001 before
                // ShowFailed is emitted.
                override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                    unitInfo = AdErrorInfo(
                        1001,
                        "code:${adError?.code}, msg:${adError?.fullErrorInfo ?: ""}"
                    )
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                // Rewarded comes from the SDK's reward callback and is separate from RewardEnd,
                // which marks the end of playback.
                override fun onReward(adInfo: ATAdInfo?) {
                    statusCallback?.invoke(AdUnit.Status.Rewarded)
                }
            });
            // The listener is set before load, so the load result callbacks are already in place
            // when the request starts.
            rewardVideoAd.load()
        }
    }

}
