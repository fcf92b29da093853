/*
 * Adapts the TradPlus ad SDK to the AdChannel contract for the splash, rewarded, interstitial and
 * banner formats. Each load method builds a unit that owns one TradPlus ad object, registers a
 * listener on it and starts the load. The listener reports the load result through success or
 * failure lambdas. The channel turns that result into a wrapped AdUnit or an AdUnitFailed and
 * hands it to the caller with deliverUnit. The same listener then forwards show-time events to
 * statusCallback when one is set. clearCallback detaches the listener, destroys the SDK object and
 * drops statusCallback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.tradplus.ads.base.bean.b_2
import com.tradplus.ads.base.bean.c_2
import com.tradplus.ads.mobileads.util.d
import com.tradplus.ads.open.TradPlusSdk
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward
import com.tradplus.ads.open.splash.SplashAdListener
import com.tradplus.ads.open.splash.TPSplash
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.deliverUnit
import com.cydelor.plutussdk.channel.unitImpl.AdUTradplusBA
import com.cydelor.plutussdk.channel.unitImpl.AdUTradplusIS
import com.cydelor.plutussdk.channel.unitImpl.AdUTradplusRW
import com.cydelor.plutussdk.channel.unitImpl.AdUTradplusRewarded
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.concurrence.resumeSafely
import com.cydelor.plutussdk.util.AdUtils
import kotlinx.coroutines.CancellableContinuation
import java.util.HashMap

/**
 * Channel bound to AdChannelType.Tradplus. appId is passed to TradPlusSdk.initSdk, and context
 * supplies the application context and config used by every load.
 */
class AdChlTradplus(context: AdContext, appId: String) : AdChannel(context, appId, AdChannelType.Tradplus) {
    companion object {
        private const val TAG = "[Plutus]AdChlTradplus"
    }

    /**
     * Splash unit wrapping one TPSplash created for adUnitId at construction, so each instance
     * serves a single ad.
     */
    class TradplusSplashAd(context: Context, adUnitId: String) : AdUnitBase(context, adUnitId, 0.0) {
        private val splash = TPSplash(context, adUnitId)
        /**
         * param is not read here. The listener is set before loadAd(null) starts the request, so
         * the load result reaches it. Load results go to the lambdas, while show-phase events go
         * through statusCallback.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            splash.setAdListener(object : SplashAdListener {
                override fun onAdLoaded(adInfo: c_2?, responseInfo: com.tradplus.ads.base.bean.d?) {
                    // bidPrice is taken from adInfo.e parsed as a Double: "1.25" gives 1.25, while
                    // a null info, a null field or a non-numeric string all fall back to 0.0.
                    // bidToken stays null when adInfo is null.
                    bidPrice = adInfo?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = adInfo?.c
                    success(this@TradplusSplashAd)
                }

                override fun onAdShowFailed(adInfo: c_2?, error: b_2?) {
                    // A show failure does not touch the load lambdas. It stores an AdErrorInfo
                    // with the fixed code 1001 whose message embeds the SDK values, so a null
                    // error yields "code:-1, msg:". It then reports ShowFailed.
                    unitInfo = AdErrorInfo(1001, "code:${error?.a() ?: -1}, msg:${error?.b() ?: ""}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdImpression(info: c_2?) {
                    // The impression refreshes bidPrice and bidToken, so the values seen at show
                    // time replace those captured at load, with the same 0.0 and null fallbacks.
                    bidPrice = info?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = info?.c
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdClicked(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdLoadFailed(error: b_2?) {
                    // A null error reaches failure as code -1 with an empty message.
                    failure(error?.a() ?: -1, error?.b() ?: "")
                }

                override fun onAdClosed(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

            })
            splash.loadAd(null)
        }

        /**
         * The activity argument is unused; splash.showAd() takes no arguments.
         */
        override fun attachActivity(activity: Activity) {
            splash.showAd()
        }

        /**
         * Runs the base cleanup first, then removes the listener and destroys the TPSplash. With
         * statusCallback nulled, any later ?.invoke call does nothing.
         */
        override fun clearCallback() {
            super.clearCallback()
            splash.setAdListener(null)
            splash.onDestroy()
            statusCallback = null
        }
    }

    /**
     * Rewarded unit wrapping one TPReward. Besides the shared Shown, Clicked, Closed and
     * ShowFailed statuses, it reports RewardStart, RewardEnd and Rewarded.
     */
    class TradplusRewardAd(context: Context, adUnitId: String) : AdUnitBase(context, adUnitId, 0.0) {
        private val reward = TPReward(context, adUnitId)

        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            reward.setAdListener(object : RewardAdListener {
                override fun onAdLoaded(adInfo: c_2?) {
                    bidPrice = adInfo?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = adInfo?.c
                    success(this@TradplusRewardAd)
                }

                // Video errors after loading count as show failures and are recorded as
                // AdErrorInfo 1001. Only onAdFailed calls the failure lambda.
                override fun onAdVideoError(adInfo: c_2?, error: b_2?) {
                    unitInfo = AdErrorInfo(1001, "code:${error?.a() ?: -1}, msg:${error?.b() ?: ""}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdImpression(info: c_2?) {
                    bidPrice = info?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = info?.c
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                // Rewarded comes from its own callback, separate from onAdVideoEnd, so it is not
                // derived from playback reaching the end.
                override fun onAdReward(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Rewarded)
                }

                override fun onAdClicked(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdVideoStart(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.RewardStart)
                }

                override fun onAdClosed(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdFailed(error: b_2?) {
                    failure(error?.a() ?: -1, error?.b() ?: "")
                }

                override fun onAdVideoEnd(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.RewardEnd)
                }
            })
            reward.loadAd()
        }

        /**
         * Shows on the given activity, passing null as the second argument of TPReward.showAd.
         */
        override fun attachActivity(activity: Activity) {
            reward.showAd(activity, null)
        }

        /**
         * Detaches the listener, destroys the TPReward and drops statusCallback, after which
         * status events are no-ops.
         */
        override fun clearCallback() {
            reward.setAdListener(null)
            reward.onDestroy()
            statusCallback = null
        }
    }

    /**
     * Interstitial unit wrapping one TPInterstitial. It uses the same load and error handling as
     * the rewarded unit.
     */
    class TradplusInterstitialAd(context: Context, adUnitId: String) : AdUnitBase(context, adUnitId, 0.0) {
        private val interstitial = TPInterstitial(context, adUnitId)

        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            interstitial.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(adInfo: c_2?) {
                    bidPrice = adInfo?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = adInfo?.c
                    success(this@TradplusInterstitialAd)
                }

                override fun onAdVideoError(adInfo: c_2?, error: b_2?) {
                    unitInfo = AdErrorInfo(1001, "code:${error?.a() ?: -1}, msg:${error?.b() ?: ""}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }

                override fun onAdImpression(info: c_2?) {
                    bidPrice = info?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = info?.c
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                // Video start and end are ignored here, so interstitial consumers see only Shown,
                // Clicked, Closed and ShowFailed.
                override fun onAdVideoStart(info: c_2?) {
                }

                override fun onAdClicked(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                override fun onAdClosed(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                override fun onAdFailed(error: b_2?) {
                    failure(error?.a() ?: -1, error?.b() ?: "")
                }

                override fun onAdVideoEnd(info: c_2?) {
                }
            })
            interstitial.loadAd()
        }

        override fun attachActivity(activity: Activity) {
            interstitial.showAd(activity, null)
        }

        /**
         * Same teardown order as the splash unit: base cleanup, listener removal, SDK destroy,
         * then statusCallback cleared.
         */
        override fun clearCallback() {
            super.clearCallback()
            interstitial.setAdListener(null)
            interstitial.onDestroy()
            statusCallback = null
        }
    }

    /**
     * Resumes cb with InitStatus.Success in both branches, so this channel never reports an init
     * failure itself. initSdk is called only when TradPlusSdk says it is not yet initialized, so
     * repeated calls do not initialize it twice.
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        // The debug block runs before the init check, so in debug mode it repeats on every call,
        // fetching and logging the advertising id first.
        if (context.config.isDebugMode()) {
            // Hand the device GAID over to TradPlus
            val gaid = AdUtils.getAdvertisingId(context.appContext)
            LogUtil.debug(TAG, "gaid = $gaid")
            d.a().i(true, gaid)
        }
        if (!TradPlusSdk.getIsInit()) {
            TradPlusSdk.initSdk(context.appContext, appId)
            // Success is reported as soon as initSdk returns, without waiting for any SDK
            // callback.
            cb.resumeSafely(InitStatus.Success)
        } else {
            cb.resumeSafely(InitStatus.Success)
        }
    }

    /**
     * The unit is built on the application context. On success the lambda ignores its argument and
     * wraps the captured unit in AdUTradplusRW. On failure the SDK code and message become an
     * AdUnitFailed, so both paths deliver an AdUnit to cb.
     */
    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = TradplusRewardAd(context.appContext, param.unitId)
        unit.loadAd(param, { _ ->
            val adU = AdUTradplusRW(context, param, unit)
            cb.deliverUnit(adU)
        }, { code, msg ->
            LogUtil.debug(TAG, "loadAdRW error: $msg")
            val err = AdUnitFailed(context, code, msg)
            cb.deliverUnit(err)
        })
    }

    /**
     * Follows the same pattern as the rewarded load, wrapping the loaded unit in AdUTradplusIS.
     */
    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = TradplusInterstitialAd(context.appContext, param.unitId)
        unit.loadAd(param, { _ ->
            val adU = AdUTradplusIS(context, param, unit)
            cb.deliverUnit(adU)
        }, { code, msg ->
            LogUtil.debug(TAG, "loadAdIS error: $msg")
            val err = AdUnitFailed(context, code, msg)
            cb.deliverUnit(err)
        })
    }

    /**
     * Follows the same pattern; the loaded TradplusSplashAd is wrapped in AdUTradplusRewarded.
     */
    override fun loadSplashAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = TradplusSplashAd(context.appContext, param.unitId)
        unit.loadAd(param, { _ ->
            val adU = AdUTradplusRewarded(context, param, unit)
            cb.deliverUnit(adU)
        }, { code, msg ->
            LogUtil.debug(TAG, "loadAdSP error: $msg")
            val err = AdUnitFailed(context, code, msg)
            cb.deliverUnit(err)
        })
    }

    /**
     * Follows the same pattern with AdUTradplusBA. The ViewSize entry in param picks the banner
     * dimensions inside TradplusBannerAd.loadAd.
     */
    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        val unit = TradplusBannerAd(context.appContext, param.unitId)
        unit.loadAd(param, { _ ->
            val adU = AdUTradplusBA(context, param, unit)
            cb.deliverUnit(adU)
        }, { code, msg ->
            LogUtil.debug(TAG, "loadAdBA error: $msg")
            val err = AdUnitFailed(context, code, msg)
            cb.deliverUnit(err)
        })
    }

    /**
     * Banner unit wrapping one TPBanner view. onAdLoaded can run more than once for the same view,
     * so the loaded flag limits success to the first call.
     */
    class TradplusBannerAd(context: Context, adUnitId: String) : AdUnitBase(context, adUnitId, 0.0) {
        val banner = TPBanner(context)
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (Int, String) -> Unit) {
            val customParams = HashMap<String, Any>()
            // The "ViewSize" param must be a ViewSize or absent, since the cast to ViewSize?
            // throws for any other type. MediumRectSize maps to 300x250. Every other size, and a
            // missing entry (null), falls to the else branch and gives 300x50.
            when (val adSize = param.getParam("ViewSize") as ViewSize?) {
                is ViewSize.MediumRectSize -> {
                    customParams["width"] = 300
                    customParams["height"] = 250
                }
                else -> {
                    customParams["width"] = 300
                    customParams["height"] = 50
                }
            }
            // Custom params are set before the listener and loadAd, so the chosen width and height
            // apply to this load.
            banner.setCustomParams(customParams)
            banner.setAdListener(object : BannerAdListener {
                override fun onBannerRefreshed() {
                    LogUtil.verbose(TAG, "onBannerRefreshed")
                }

                // Later calls still refresh bidPrice and bidToken but skip success, so the channel
                // delivers this banner unit only once.
                override fun onAdLoaded(adInfo: c_2?) {
                    bidPrice = adInfo?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = adInfo?.c
                    if (!loaded) {
                        loaded = true
                        success(this@TradplusBannerAd)
                    }
                }

                override fun onAdLoadFailed(error: b_2?) {
                    failure(error?.a() ?: -1, error?.b() ?: "")
                }

                override fun onAdImpression(info: c_2?) {
                    bidPrice = info?.e?.toDoubleOrNull() ?: 0.0
                    bidToken = info?.c
                    statusCallback?.invoke(AdUnit.Status.Shown)
                }

                override fun onAdClicked(info: c_2?) {
                    statusCallback?.invoke(AdUnit.Status.Clicked)
                }

                // Closing the banner emits no status, so banners have no Closed event.
                override fun onAdClosed(info: c_2?) {

                }

                override fun onAdShowFailed(error: b_2?, info: c_2?) {
                    unitInfo = AdErrorInfo(1001, "code:${error?.a() ?: -1}, msg:${error?.b() ?: ""}")
                    statusCallback?.invoke(AdUnit.Status.ShowFailed)
                }
            })
            // Unlike the other formats, the unit id is passed here because the TPBanner was built
            // from the context alone.
            banner.loadAd(adUnitId)
        }

        override fun clearCallback() {
            super.clearCallback()
            // After the listener is removed, the view is taken out of its parent when that parent
            // is a ViewGroup, so the destroyed banner does not stay in the layout. A banner with
            // no parent skips that step.
            banner.setAdListener(null)
            (banner.parent as? ViewGroup)?.removeView(banner)
            banner.onDestroy()
            statusCallback = null
        }
    }
}
