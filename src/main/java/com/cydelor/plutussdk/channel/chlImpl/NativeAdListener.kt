/*
 * Relays Google Mobile Ads events for one native unit: a load failure goes to onError with the
 * SDK's code and message, and impressions and openings reach the owner's statusCallback as Shown
 * and Clicked.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.cydelor.plutussdk.channel.AdUnit

class NativeAdListener(
    private val onError: (Int, String) -> Unit,
    private val owner: AdChlAdmob.AdmobNativeUnit
) : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        onError(error.code, error.message)
        // Runs after onError, so the failure is reported before the owner's callback is cleared.
        owner.clearCallback()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        // If statusCallback is null, the impression is not reported.
        owner.statusCallback?.invoke(AdUnit.Status.Shown)
    }

    override fun onAdOpened() {
        super.onAdOpened()
        owner.statusCallback?.invoke(AdUnit.Status.Clicked)
    }
}
