package com.cydelor.base.ads.utils

/** Listener of an ad shown inside a view (banner / native): loading, then showing. */
interface AdShowListener {
    fun onAdReady() {}
    fun onAdLoaded() {}
    fun onAdLoadFailed() {}
    fun onAdShown() {}
    fun onAdShowFailed() {}
    fun onAdImpression() {}
    fun onAdVideoStart() {}
    fun onAdClicked() {}
    fun onAdClosed() {}
    fun onShown() {}
    fun onShowFailed() {}
    fun onClosed() {}
    fun onRewarded() {}
}
