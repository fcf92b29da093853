// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served): only the
// members the app calls. Initialisation completes with no adapters; every load reports "no fill"
// (code 3) through the load callbacks, on the main thread. Nothing is fetched or shown.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // The status carries an empty adapter map, whereas the SDK reports a status for each
        // mediation adapter.
        NoFill.post { listener.onInitializationComplete(InitializationStatus(emptyMap<String, AdapterStatus>())) }
    }
}

/** Posts the stand-in's answers on the main thread, as the SDK does. */
internal object NoFill {
    const val CODE = 3
    const val MESSAGE = "No fill."

    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun error(): LoadAdError = LoadAdError(CODE, MESSAGE)
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    val responseInfo: ResponseInfo? = null
}

class ResponseInfo {
    val mediationAdapterClassName: String? = null
}

class AdRequest private constructor() {
    class Builder {
        /**
         * The adapter class and the extras bundle are ignored here; the SDK attaches them to the
         * request.
         */
        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder = this
        fun build(): AdRequest = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        /**
         * The height is fixed at 50 here, while the SDK works it out from the device and the
         * width.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize = AdSize(width, 50)
    }
}

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: RewardItem)
}

class AdView(context: Context) : android.widget.FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener = AdListener()
    val responseInfo: ResponseInfo? = null
    private var size: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    fun loadAd(request: AdRequest) {
        val listener = adListener
        NoFill.post { listener.onAdFailedToLoad(NoFill.error()) }
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class AdLoader private constructor(private val listener: AdListener) {
    fun loadAd(request: AdRequest) {
        NoFill.post { listener.onAdFailedToLoad(NoFill.error()) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener = AdListener()
        /**
         * The native-ad listener is dropped here; the SDK keeps it to hand over a loaded ad.
         */
        fun forNativeAd(onLoaded: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener): Builder = this
        fun withAdListener(listener: AdListener): Builder = apply { this.listener = listener }
        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions): Builder = this
        fun build(): AdLoader = AdLoader(listener)
    }
}

/** The SDK's full-screen ad screen; never started by the stand-in. */
class AdActivity : Activity()
