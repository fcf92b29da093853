/*
 * Connects the ad channel layer to the Helium SDK: it starts the SDK, forwards privacy options to
 * it, and loads banner, rewarded and interstitial ads. Each load method first re-applies the
 * stored privacy options, then creates one of the nested ad classes and passes it success and
 * failure lambdas. The nested classes report success only from the winning-bid callback, and only
 * when the bid price meets the floor price. Cache errors go to the failure lambda, while clicks,
 * shows, closes and rewards go to the statusCallback.
 */
package com.cydelor.plutussdk.channel.chlImpl

import android.content.Context
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ViewSize
import com.cydelor.plutussdk.channel.invokeCallback
import com.cydelor.plutussdk.channel.unitImpl.AdUHeliumBA
import com.cydelor.plutussdk.channel.unitImpl.AdUHeliumIS
import com.cydelor.plutussdk.channel.unitImpl.AdUHeliumRW
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.concurrence.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import java.util.HashMap

class AdChlHelium(context: AdContext, appId: String) :
    AdChannel(context, appId, AdChannelType.Helium) {

    companion object {
        private const val TAG = "[Plutus]AdChlHelium"

        /**
         * Maps the SDK start result onto the suspended init: a null error resumes with Success and
         * any non-null error resumes with Failure, after logging its message.
         */
        private fun onInitResult(helium: AdChlHelium, cb: CancellableContinuation<InitStatus>, e: Error?) {
            if (e == null) {
                LogUtil.logc(TAG, "[InitChl] ${helium.channelType.value} success")
                cb.resumeSafely(InitStatus.Success)
            } else {
                LogUtil.loge(TAG, "[InitChl] ${helium.channelType.value} err: ${e.message}")
                cb.resumeSafely(InitStatus.Failure)
            }
        }
    }

    /**
     * Runs before every load so that each stored privacy value passes through setAdOption again.
     * Options set before the SDK finished starting are not pushed to Helium, because setAdOption
     * skips the SDK while initStatus is not Success. A null value leaves its option untouched.
     */
    private fun applyPrivacySettings() {
        userConsent?.let { consent ->
            setAdOption("UserConsent", consent)
        }

        ageRestricted?.let { restricted ->
            setAdOption("AgeRestricted", restricted)
        }

        // CCPA
        usPrivacyLimit?.let { usPrivacyLimit ->
            setAdOption("USPrivacyLimit", usPrivacyLimit)
        }
    }

    /**
     * The banner success path builds the unit inside context.launchOnMain, while the failure path
     * calls the callback directly on whatever thread delivers it.
     */
    override fun loadBannerAd(param: AdParam, callback: (AdUnit) -> Unit) {
        applyPrivacySettings()

        val bannerAd =
            BannerAd(context.appContext, param.unitId, param.floorPrice)
        bannerAd.loadBanner(param, {
            context.launchOnMain {
                val ba = AdUHeliumBA(context, param, bannerAd)
                invokeCallback(callback, ba)
            }
        }, { code, msg ->
            LogUtil.loge(TAG, "loadAdBA error: $msg")
            invokeCallback(callback, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadRewardedAd(param: AdParam, callback: (AdUnit) -> Unit) {
        applyPrivacySettings()

        val rewardedAd =
            RewardedAd(context.appContext, param.unitId, param.floorPrice)
        rewardedAd.loadRewarded(param, {
            invokeCallback(callback, AdUHeliumRW(context, param, rewardedAd))
        }, { code, msg ->
            LogUtil.loge(TAG, "loadAdRW error: $msg")
            invokeCallback(callback, AdUnitFailed(context, code, msg))
        })
    }

    override fun loadInterstitialAd(param: AdParam, callback: (AdUnit) -> Unit) {
        applyPrivacySettings()

        val interstitialAd =
            InterstitialAd(context.appContext, param.unitId, param.floorPrice)
        interstitialAd.loadInterstitial(param, {
            invokeCallback(callback, AdUHeliumIS(context, param, interstitialAd))
        }, { code, msg ->
            LogUtil.loge(TAG, "loadAdIS error: $msg")
            invokeCallback(callback, AdUnitFailed(context, code, msg))
        })
    }

    /**
     * appId packs two values separated by '#': "abc#def" gives appId "abc" and publisherId "def",
     * and a plain "abc" gives publisherId "". Kotlin's split always returns at least one element,
     * so list[0] exists. The local appId shadows the constructor value.
     */
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        val list = appId.split("#")
        val appId = if (list.isNotEmpty()) list[0] else ""
        val publisherId = if (list.size > 1) list[1] else ""

        // Debug mode is set before start so that it also covers the SDK's start-up.
        HeliumSdk.setDebugMode(context.config.isDebug)
        val helium = this
        HeliumSdk.start(
            context.appContext, appId, publisherId
        ) { e ->
            onInitResult(helium, cb, e)
        }
    }

    /**
     * Calls super first, then pushes the value to the SDK only after a successful init. The key
     * names must match the ones applyPrivacySettings uses. Values for these three keys must be
     * Boolean, otherwise the cast throws.
     */
    override fun setAdOption(key: String, value: Any) {
        super.setAdOption(key, value)
        if (initStatus == InitStatus.Success) {
            when (key) {
                "UserConsent" -> {
                    HeliumSdk.setSubjectToGDPR(true)
                    HeliumSdk.setUserHasGivenConsent(value as Boolean)
                }

                "AgeRestricted" -> {
                    HeliumSdk.setSubjectToCoppa(value as Boolean)
                }

                "USPrivacyLimit" -> {
                    // The value is inverted: a limit of true sends a CCPA consent of false, and a
                    // limit of false sends true.
                    HeliumSdk.setCCPAConsent(!(value as Boolean))
                }
            }
        }
    }

    class BannerAd(context: Context, adUnitId: String, floorPrice: Double) :
        AdUnitBase(context, adUnitId, floorPrice) {
        private var bannerAd: HeliumBannerAd? = null

        /**
         * Clears the SDK ad, destroys it and drops the reference, so later clears are no-ops and
         * getBanner fails afterwards.
         */
        override fun clearCallback() {
            super.clearCallback()
            bannerAd?.clearAd()
            bannerAd?.destroy()
            bannerAd = null
        }

        /**
         * Precondition: call only after loadBanner and before clearCallback, otherwise the !!
         * throws.
         */
        fun getBanner(): HeliumBannerAd {
            return bannerAd!!
        }

        fun loadBanner(
            param: AdParam,
            success: (AdUnitBase) -> Unit,
            failure: (Int, String) -> Unit
        ) {
            // Only ViewSize.MediumRectSize selects MEDIUM. A missing option or any other size
            // falls back to STANDARD.
            val viewSize = param.getOption<ViewSize>("ViewSize")
            val bannerSize =
                if (viewSize is ViewSize.MediumRectSize) HeliumBannerAd.HeliumBannerSize.MEDIUM else HeliumBannerAd.HeliumBannerSize.STANDARD
            bannerAd = HeliumBannerAd(
                context,
                adUnitId,
                bannerSize,
                object : HeliumBannerAdListener {
                    // Only clicks without an error are reported.
                    override fun didClick(placementName: String, error: HeliumAdError?) {
                        if (error == null) {
                            statusCallback?.invoke(AdUnit.Status.Clicked)
                        }
                    }

                    override fun didReceiveWinningBid(
                        placementName: String,
                        bidInfo: HashMap<String, String>
                    ) {
                        // A price that is missing or not numeric counts as 0.0. With price "0.8"
                        // and floor 1.0 the ad is cleared and the failure is reported with code
                        // -1. With "1.0" and floor 1.0 the ad passes, because the check is >=.
                        bidPrice = bidInfo["price"]?.toDoubleOrNull() ?: 0.0
                        if (bidPrice >= floorPrice) {
                            success.invoke(this@BannerAd)
                        } else {
                            clearCallback()
                            failure.invoke(-1, "load price < floor price")
                        }
                    }

                    // The banner reports Shown from the impression callback, since no didShow
                    // handler is defined for it here.
                    override fun didRecordImpression(placementName: String) {
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    }

                    // Only cache failures are reported here; the success lambda runs only from
                    // didReceiveWinningBid.
                    override fun didCache(placementName: String, error: HeliumAdError?) {
                        if (error != null) {
                            failure.invoke(error.code, error.message)
                        }
                    }
                })
            bannerAd?.load()
        }
    }

    class RewardedAd(context: Context, adUnitId: String, floorPrice: Double) :
        AdUnitBase(context, adUnitId, floorPrice) {
        private var rewardedAd: HeliumRewardedAd? = null

        /**
         * Same teardown as the banner: clear the loaded ad, destroy it, then null the reference.
         */
        override fun clearCallback() {
            super.clearCallback()
            rewardedAd?.clearLoaded()
            rewardedAd?.destroy()
            rewardedAd = null
        }

        /**
         * Shows the held rewarded ad; this does nothing if the ad was already cleared.
         */
        override fun onRelease() {
            rewardedAd?.show()
        }

        fun loadRewarded(
            param: AdParam,
            success: (AdUnitBase) -> Unit,
            failure: (Int, String) -> Unit
        ) {
            rewardedAd = HeliumRewardedAd(adUnitId, object : HeliumRewardedAdListener {
                override fun didReceiveReward(placementName: String, reward: String) {
                    statusCallback?.invoke(AdUnit.Status.Rewarded)
                }

                override fun didClick(placementName: String, error: HeliumAdError?) {
                    if (error == null) {
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }
                }

                // Closed is sent even when the close carries an error.
                override fun didClose(placementName: String, error: HeliumAdError?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                // On success, Shown is sent before RewardStart. On error, unitInfo is filled with
                // code 1001 and the SDK's code and message before ShowFailed, so listeners can
                // read it when the status arrives.
                override fun didShow(placementName: String, error: HeliumAdError?) {
                    if (error == null) {
                        statusCallback?.invoke(AdUnit.Status.Shown)
                        statusCallback?.invoke(AdUnit.Status.RewardStart)
                    } else {
                        unitInfo = (
                            AdErrorInfo(
                                1001,
                                "code:${error.code}, msg:${error.message}"
                            )
                        )
                        statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    }
                }

                override fun didReceiveWinningBid(
                    placementName: String,
                    bidInfo: HashMap<String, String>
                ) {
                    // Same floor check as the banner: a missing or non-numeric price becomes 0.0,
                    // and a price below the floor clears the ad and fails with -1.
                    bidPrice = bidInfo["price"]?.toDoubleOrNull() ?: 0.0
                    if (bidPrice >= floorPrice) {
                        success.invoke(this@RewardedAd)
                    } else {
                        clearCallback()
                        failure.invoke(-1, "load price < floor price")
                    }
                }

                // Left empty; Shown comes from didShow instead.
                override fun didRecordImpression(placementName: String) {}

                override fun didCache(placementName: String, error: HeliumAdError?) {
                    if (error != null) {
                        failure.invoke(error.code, error.message)
                    }
                }
            })
            // The listener above receives every outcome of this load.
            rewardedAd?.load()
        }
    }

    class InterstitialAd(context: Context, adUnitId: String, floorPrice: Double) :
        AdUnitBase(context, adUnitId, floorPrice) {
        private var interstitialAd: HeliumInterstitialAd? = null

        /**
         * Teardown order matches the other ad classes: super, then clear the loaded ad, destroy,
         * null.
         */
        override fun clearCallback() {
            super.clearCallback()
            interstitialAd?.clearLoaded()
            interstitialAd?.destroy()
            interstitialAd = null
        }

        /**
         * Shows the held interstitial ad; this does nothing once it has been cleared.
         */
        override fun onRelease() {
            interstitialAd?.show()
        }

        fun loadInterstitial(
            param: AdParam,
            success: (AdUnitBase) -> Unit,
            failure: (Int, String) -> Unit
        ) {
            interstitialAd = HeliumInterstitialAd(adUnitId, object : HeliumInterstitialAdListener {
                override fun didClick(placementName: String, error: HeliumAdError?) {
                    if (error == null) {
                        statusCallback?.invoke(AdUnit.Status.Clicked)
                    }
                }

                override fun didClose(placementName: String, error: HeliumAdError?) {
                    statusCallback?.invoke(AdUnit.Status.Closed)
                }

                // On error, unitInfo gets code 1001 plus the SDK's code and message before
                // ShowFailed is sent. Unlike the rewarded ad, no RewardStart follows Shown.
                override fun didShow(placementName: String, error: HeliumAdError?) {
                    if (error == null) {
                        statusCallback?.invoke(AdUnit.Status.Shown)
                    } else {
                        unitInfo = AdErrorInfo(1001, "code:${error.code}, msg:${error.message}")
                        statusCallback?.invoke(AdUnit.Status.ShowFailed)
                    }
                }

                override fun didReceiveWinningBid(
                    placementName: String,
                    bidInfo: HashMap<String, String>
                ) {
                    // Same floor rule as the other ad classes: a bid equal to the floor passes,
                    // and a lower one clears the ad and fails with -1.
                    bidPrice = bidInfo["price"]?.toDoubleOrNull() ?: 0.0
                    if (bidPrice >= floorPrice) {
                        success.invoke(this@InterstitialAd)
                    } else {
                        clearCallback()
                        failure.invoke(-1, "load price < floor price")
                    }
                }

                override fun didRecordImpression(placementName: String) {}

                // A cache error is reported through the failure lambda, and a successful cache
                // sends nothing.
                override fun didCache(placementName: String, error: HeliumAdError?) {
                    if (error != null) {
                        failure.invoke(error.code, error.message)
                    }
                }
            })
            interstitialAd?.load()
        }
    }

}
