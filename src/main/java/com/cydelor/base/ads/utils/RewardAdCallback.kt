package com.cydelor.base.ads.utils

/** Listener of a rewarded ad. */
interface RewardAdCallback {
    fun onAdShow() {}
    fun onAdRewarded() {}
    fun onAdClosed() {}
    fun onAdClick() {}
}
