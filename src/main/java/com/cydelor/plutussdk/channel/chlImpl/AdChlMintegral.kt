/*
 * Connects the ad channel framework to the Mintegral SDK through a bid-then-load flow. Each bid
 * method builds a BidManager shaped for the ad type and sends its result to cb through
 * MintegralBidListener. Each load method then needs a current activity and a BidResponsed stored
 * under "BidResponse" in the AdParam, with an optional "BidPrice". It wraps them in a BidAdUnit
 * subclass and loads the ad from the response's bid token, using success and failure handlers
 * built from this channel, the param, the unit and cb. Each nested unit class owns one SDK object
 * and frees it in clearCallback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.BidResult
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.notifyFailure
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.util.DisplayUtils
import kotlinx.coroutines.CancellableContinuation

/**
 * appId packs the Mintegral app id and app key into one string joined by "#", and initChannel
 * splits them apart again.
 */
class AdChlMintegral(context: AdContext, appId: String) : AdChannel(context, appId, AdChannelType.Mintegral) {

    /**
     * 初始化sdk
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        context.launchOnMain {
            // With "123#abc" the id is "123" and the key is "abc". With "123" alone the key is "".
            // split never returns an empty list, so an empty appId gives an id of "" rather than
            // reaching the else branch.
            val list = appId.split("#")
            val orgAppId = if (list.isNotEmpty()) list[0] else ""
            val orgAppKey = if (list.size > 1) list[1] else ""
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            val map = sdk.getMBConfigurationMap(orgAppId, orgAppKey)
            // The init listener is given both this channel and cb, so the InitStatus reaches the
            // waiting coroutine only through that listener.
            sdk.init(map, context.appContext, MintegralInitListener(this@AdChlMintegral, cb))
        }
    }

    /**
     * Banner, MREC, interstitial, rewarded and splash bids all share bid(). Only buildBidManager
     * varies by ad type.
     */
    override fun bidBannerAd(param: AdParam, cb: (BidResult) -> Unit) = bid(param, cb)

    override fun bidInterstitialAd(param: AdParam, cb: (BidResult) -> Unit) = bid(param, cb)

    /**
     * Each load method follows the same steps: check for a foreground activity, then the bid
     * response, then read the price. Either missing piece ends the load at once with an
     * AdUnitFailed of code -1.
     */
    override fun loadBannerAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val currentActivity = context.adRepository.currentActivity()
            if (currentActivity == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            // A missing key fails with "no bidTResponse". A value of any other type would make
            // this cast throw instead.
            val tResponse = param["BidResponse"] as BidResponsed?
            if (tResponse == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no bidTResponse"))
                return@launchOnMain
            }
            // The price defaults to 0.0 when "BidPrice" is absent, and any Number is accepted. An
            // Int 2 becomes 2.0, while a non-numeric value would make the cast throw.
            val floorPrice = (param.getOrDefault("BidPrice", 0.0) as Number).toDouble()
            val adUnit = BannerAdUnit(currentActivity, param.adUnitId, floorPrice, tResponse)
            adUnit.loadAd(
                param,
                BannerLoadedHandler(this@AdChlMintegral, param, adUnit, cb)::handleLoaded,
                BannerLoadErrorHandler(cb, this@AdChlMintegral)::reportLoadError
            )
        }
    }

    override fun bidMrecAd(param: AdParam, cb: (BidResult) -> Unit) = bid(param, cb)

    /**
     * An MREC is served either as a native ad or as a banner ad, chosen by adSubType. The split
     * must match the one in buildBidManager so the token's bid type fits the loader.
     */
    override fun loadMrecAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val currentActivity = context.adRepository.currentActivity()
            if (currentActivity == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            val tResponse = param["BidResponse"] as BidResponsed?
            if (tResponse == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no bidTResponse"))
                return@launchOnMain
            }
            val floorPrice = (param.getOrDefault("BidPrice", 0.0) as Number).toDouble()
            // With adSubType NA the unit is a NativeAdUnit, which casts its context to Activity.
            // currentActivity satisfies that cast.
            if (param.adSubType == AdType.NA) {
                val adUnit = NativeAdUnit(currentActivity, param.adUnitId, floorPrice, tResponse)
                adUnit.loadAd(
                    param,
                    LoadAdMrecInitHandler(this@AdChlMintegral, param, adUnit, cb),
                    LoadAdMrecFailHandler(cb, this@AdChlMintegral)
                )
            } else {
                val adUnit = BannerAdUnit(currentActivity, param.adUnitId, floorPrice, tResponse)
                adUnit.loadAd(
                    param,
                    LoadAdMrecBannerHandler(this@AdChlMintegral, param, adUnit, cb),
                    LoadAdMrecErrorHandler(cb, this@AdChlMintegral)
                )
            }
        }
    }

    /**
     * The unit is built from the current activity, and its success handler is passed as a function
     * reference to handleReady.
     */
    override fun loadInterstitialAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val currentActivity = context.adRepository.currentActivity()
            if (currentActivity == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            val tResponse = param["BidResponse"] as BidResponsed?
            if (tResponse == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no bidTResponse"))
                return@launchOnMain
            }
            val floorPrice = (param.getOrDefault("BidPrice", 0.0) as Number).toDouble()
            val adUnit = InterstitialAdUnit(currentActivity, param.adUnitId, floorPrice, tResponse)
            adUnit.loadAd(
                param,
                InterstitialReadyHandler(this@AdChlMintegral, param, adUnit, cb)::handleReady,
                LoadAdIsErrorHandler(cb, this@AdChlMintegral)
            )
        }
    }

    override fun bidRewardedAd(param: AdParam, cb: (BidResult) -> Unit) = bid(param, cb)

    override fun loadRewardedAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val currentActivity = context.adRepository.currentActivity()
            if (currentActivity == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            val tResponse = param["BidResponse"] as BidResponsed?
            if (tResponse == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no bidTResponse"))
                return@launchOnMain
            }
            val floorPrice = (param.getOrDefault("BidPrice", 0.0) as Number).toDouble()
            val adUnit = RewardVideoAdUnit(
                currentActivity, param.adUnitId, floorPrice, tResponse
            )
            adUnit.loadAd(
                param,
                LoadAdRwInitHandler(this@AdChlMintegral, param, adUnit, cb),
                LoadAdRwErrorHandler(cb, this@AdChlMintegral)
            )
        }
    }

    override fun bidSplashAd(param: AdParam, cb: (BidResult) -> Unit) = bid(param, cb)

    override fun loadSplashAd(param: AdParam, cb: (AdUnit) -> Unit) {
        context.launchOnMain {
            val currentActivity = context.adRepository.currentActivity()
            if (currentActivity == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no activity"))
                return@launchOnMain
            }
            val tResponse = param["BidResponse"] as BidResponsed?
            if (tResponse == null) {
                notifyFailure(cb, AdUnitFailed(context, -1, "no bidTResponse"))
                return@launchOnMain
            }
            val floorPrice = (param.getOrDefault("BidPrice", 0.0) as Number).toDouble()
            val adUnit = SplashAdUnit(currentActivity, param.adUnitId, floorPrice, tResponse)
            adUnit.loadAd(
                param,
                LoadAdSpInitHandler(this@AdChlMintegral, param, adUnit, cb),
                LoadAdSpErrorHandler(cb, this@AdChlMintegral)
            )
        }
    }

    /**
     * A fresh BidManager is built per call, and the listener is attached before bid() so that no
     * result can arrive unobserved.
     */
    private fun bid(param: AdParam, cb: (BidResult) -> Unit) {
        context.launchOnMain {
            val tHandler: BidManager = buildBidManager(param)
            tHandler.setBidListener(MintegralBidListener(cb, param, this@AdChlMintegral))
            tHandler.bid()
        }
    }

    /**
     * A BA request with a MediumRectSize bids 300x250, and every other BA size bids 300x50. An
     * MREC bids 300x250 unless it is native, and all other ad types bid with just the unit id. The
     * banner branch logs the chosen size next to the requested ViewSize.
     */
    private fun buildBidManager(param: AdParam): BidManager {
        if (param.adType == AdType.BA) {
            val adViewSize = param["ViewSize"] as ViewSize?
            val requestParams = if (adViewSize is ViewSize.MediumRectSize) {
                BannerBidRequestParams(null, param.adUnitId, 300, 250)
            } else {
                BannerBidRequestParams(null, param.adUnitId, 300, 50)
            }
            LogUtil.info("[Plutus]AdChlMintegral", "bid adViewSize " + adViewSize + ", chlSize:" + requestParams.width + "x" + requestParams.height)
            return BidManager(requestParams)
        } else if (param.adType == AdType.MREC) {
            return if (param.adSubType == AdType.NA) {
                // native MREC bids without banner size params
                BidManager(null, param.adUnitId)
            } else {
                BidManager(BannerBidRequestParams(null, param.adUnitId, 300, 250))
            }
        }
        return BidManager(null, param.adUnitId)
    }

    /**
     * Shared base for every Mintegral unit. It carries the price and token of a won bid so each
     * subclass can load from the token.
     */
    open class BidAdUnit(context: Context, adUnitId: String, floorPrice: Double, private val bidResponse: BidResponsed) :
        AdUnitBase(context, adUnitId, floorPrice) {
        protected val responseBidToken: String

        init {
            // The win notice is sent as soon as a unit is constructed. So each load call that
            // passes the activity and response checks reports a win before loading even starts,
            // whatever the load result.
            bidResponse.sendWinNotice(context)
            bidPrice = floorPrice
            // A null bidToken becomes "", and that empty token is still passed to the SDK loader.
            responseBidToken = bidResponse.bidToken ?: ""
        }
    }

    //-------------------------------- Banner  ----------------------------------------------//
    class BannerAdUnit(context: Context, adUnitId: String, floorPrice: Double, bidResponse: BidResponsed) :
        BidAdUnit(context, adUnitId, floorPrice, bidResponse) {
        var resumed: Boolean = false
        /**
         * The view is created on the application context, not on the activity passed to the unit.
         */
        val bannerView: MBBannerView = MBBannerView(context.applicationContext)

        /**
         * super.clearCallback runs first, then the SDK view is released, so the view must not be
         * used after this call.
         */
        override fun clearCallback() {
            super.clearCallback()
            bannerView.release()
        }

        /**
         * The layout size and the SDK BannerSize are chosen together. MediumRectSize gives a
         * 300x250 dp layout and a 300x250 BannerSize. Anything else, including null, gives full
         * parent width, a 50 dp height and a 300x50 BannerSize.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            val adViewSize = param["ViewSize"] as ViewSize?
            val width: Int
            val height: Int
            val bannerSize: BannerSize
            if (adViewSize is ViewSize.MediumRectSize) {
                // dpToPx turns the dp values into pixels for the layout params, while BannerSize
                // keeps the raw 300 and 250.
                val tPair = DisplayUtils.dpToPx(context, 300f) to DisplayUtils.dpToPx(context, 250f)
                width = tPair.first
                height = tPair.second
                bannerSize = BannerSize(BannerSize.DEV_SET_TYPE, 300, 250)
            } else {
                // MATCH_PARENT is a negative constant, so for standard banners rank holds that
                // constant instead of a pixel width.
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = DisplayUtils.dpToPx(context, 50f)
                bannerSize = BannerSize(BannerSize.DEV_SET_TYPE, 300, 50)
            }
            LogUtil.info("[Plutus]AdChlMintegral", "load adViewSize " + adViewSize + ", chlSize:" + bannerSize.width + "x" + bannerSize.height)

            rank = width
            sortKey = height
            bannerView.init(bannerSize, null, adUnitId)
            bannerView.setAllowShowCloseBtn(false)
            bannerView.layoutParams = FrameLayout.LayoutParams(width, height)
            // The listener is given success, this unit and failure, so load results reach the
            // channel's handlers through it.
            bannerView.setBannerAdListener(MintegralBannerListener(success, this, failure))
            bannerView.setRefreshTime(0)
            // The view is fully set up before loading, because the listener must already be in
            // place when the SDK reports the result.
            bannerView.loadFromBid(responseBidToken)
        }
    }

    //------------------------------------------ NativeBanner  ------------------------------//
    class NativeAdUnit(context: Context, adUnitId: String, floorPrice: Double, bidResponse: BidResponsed) :
        BidAdUnit(context, adUnitId, floorPrice, bidResponse) {
        var resumed: Boolean = false
        /**
         * The cast requires context to be an Activity. loadMrecAd passes the current activity, but
         * any other Context would throw here.
         */
        private val adHandler: MBNativeAdvancedHandler = MBNativeAdvancedHandler(context as Activity, null, adUnitId)

        init {
            // The handler is configured once at construction, before any load.
            adHandler.autoLoopPlay(3)
            adHandler.setPlayMuteState(1)
        }

        /**
         * Property initializers and init blocks run in declaration order, so adHandler already
         * exists and is configured when its view group is read.
         */
        val adViewGroup: ViewGroup = adHandler.adViewGroup

        override fun clearCallback() {
            super.clearCallback()
            adHandler.release()
        }

        /**
         * A native MREC always uses a fixed 300x250 dp size, converted to pixels, regardless of
         * any ViewSize in param.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            val width = DisplayUtils.dpToPx(context, 300f)
            val height = DisplayUtils.dpToPx(context, 250f)
            adHandler.setNativeViewSize(width, height)
            rank = width
            sortKey = height
            adHandler.setAdListener(MintegralNativeListener(success, this, failure))
            adHandler.loadByToken(responseBidToken)
        }

        /**
         * Forwards the host's visibility to the handler: true calls onResume and false calls
         * onPause.
         */
        fun setForeground(foreground: Boolean) {
            if (foreground) {
                adHandler.onResume()
            } else {
                adHandler.onPause()
            }
        }
    }

    //----------------------------- Interstitial ------------------------------------- //
    class InterstitialAdUnit(context: Context, adUnitId: String, floorPrice: Double, bidResponse: BidResponsed) :
        BidAdUnit(context, adUnitId, floorPrice, bidResponse) {
        /**
         * The handler is built on the context given to the unit, which is the current activity
         * when created from loadInterstitialAd.
         */
        private val interstitialHandler: MBBidNewInterstitialHandler = MBBidNewInterstitialHandler(context, null, adUnitId)

        override fun clearCallback() {
            super.clearCallback()
            // After the callbacks are cleared, the handler's cached video is also cleared.
            interstitialHandler.clearVideoCache()
        }

        override fun onRelease() {
            interstitialHandler.showFromBid()
        }

        /**
         * The listener is set before loadFromBid so the load result is delivered to success or
         * failure.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            interstitialHandler.setInterstitialVideoListener(MintegralInterstitialListener(success, this, failure))
            interstitialHandler.loadFromBid(responseBidToken)
        }
    }

    //--------------------------------- RewardedVideo --------------------------------
    class RewardVideoAdUnit(context: Context, adUnitId: String, floorPrice: Double, bidResponse: BidResponsed) :
        BidAdUnit(context, adUnitId, floorPrice, bidResponse) {
        /**
         * Mirrors InterstitialAdUnit, but uses the rewarded video handler and listener.
         */
        private val rewardVideoHandler: MBBidRewardVideoHandler = MBBidRewardVideoHandler(context, null, adUnitId)

        override fun clearCallback() {
            super.clearCallback()
            // After the callbacks are cleared, the handler's cached video is also cleared.
            rewardVideoHandler.clearVideoCache()
        }

        override fun onRelease() {
            rewardVideoHandler.showFromBid()
        }

        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            // The listener is set before loadFromBid so the load result is delivered to success or
            // failure.
            rewardVideoHandler.setRewardVideoListener(MintegralRewardedListener(success, this, failure))
            rewardVideoHandler.loadFromBid(responseBidToken)
        }
    }

    //-------------------------------- Splash  ----------------------------------------------//
    class SplashAdUnit(context: Context, adUnitId: String,  floorPrice: Double, bidResponse: BidResponsed) :
        BidAdUnit(context, adUnitId, floorPrice, bidResponse) {
        /**
         * The view group the splash is shown in. It must be assigned after loading and before
         * onRelease, or the show is reported as failed.
         */
        var container: ViewGroup? = null
        private val splashHandler: MBSplashHandler = MBSplashHandler(null, adUnitId)

        /**
         * Destroying the handler and dropping the container reference leaves the unit unable to
         * show again.
         */
        override fun clearCallback() {
            super.clearCallback()
            splashHandler.onDestroy()
            container = null
        }

        /**
         * With no container, ShowFailed is reported at once and nothing is shown. Otherwise a show
         * listener is attached that maps SDK events to Shown, ShowFailed, Clicked and Closed, and
         * the splash is shown in the container with the same token used to preload it.
         */
        override fun onRelease() {
            if (container == null) {
                statusCallback?.invoke(AdUnit.Status.ShowFailed)
            } else {
                splashHandler.setSplashShowListener(object : MBSplashShowListener{
                    override fun onShowSuccessed(mBridgeIds: MBridgeIds) {
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }

                    override fun onShowFailed(mBridgeIds: MBridgeIds, errorMessage: String?) {
                        // unitInfo is set before the callback, so whoever reacts to ShowFailed can
                        // read the error. A null message becomes "show failure".
                        unitInfo = AdErrorInfo(1001, "code: -1, msg: " + (errorMessage ?: "show failure"))
                        statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    }

                    override fun onZoomOutPlayFinish(mBridgeIds: MBridgeIds) {
                    }

                    override fun onZoomOutPlayStart(mBridgeIds: MBridgeIds) {
                    }

                    override fun onAdClicked(mBridgeIds: MBridgeIds) {
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }

                    override fun onAdTick(mBridgeIds: MBridgeIds, l: Long) {
                    }

                    override fun onDismiss(mBridgeIds: MBridgeIds, i: Int) {
                        statusCallback?.invoke(AdUnit.Status.Closed)
                    }
                })
                splashHandler.show(container, responseBidToken)
            }
        }

        /**
         * The splash is only preloaded here. The display happens later in onRelease, which passes
         * the same bid token to splashHandler.show.
         */
        fun loadAd(param: AdParam, success: (AdUnitBase) -> Unit, failure: (code: Int, msg: String) -> Unit) {
            splashHandler.setSplashLoadListener(MintegralSplashListener(success, this, failure))
            splashHandler.preLoadByToken(responseBidToken)
        }
    }
}
