/*
 * Shows a loaded Mintegral banner by moving its view into a private AdContainerView, which is put
 * centred and full width into the RootView taken from the ShowParam. The container lives as long
 * as the unit, so each show first unhooks both the banner and the container from any earlier
 * parent. Close reports Closed only once, and releaseAd empties and detaches the container after
 * the base release.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMintegral
import com.cydelor.plutussdk.common.AdErrorInfo

/**
 * Mintegral banner: the banner view is put in the caller's RootView; an impression that came before the show is
 * reported as Shown when shown.
 */
open class AdUMintegralBA(context: AdContext, param: AdParam, ad: AdChlMintegral.BannerAdUnit) :
    AdUMintegral<AdChlMintegral.BannerAdUnit>(context, param, ad) {

    private val container = AdContainerView(context.appContext)

    override fun doShow(param: ShowParam) {
        val parentView = param["RootView"] as ViewGroup?
        if (parentView == null) {
            setStatus(Status.ShowFailed)
            setError(AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null"))
            LogUtil.e(TAG, lastError.toString())
            notifyListener()
            return
        }
        val adView = ad.bannerView
        (adView.parent as ViewGroup?)?.removeView(adView)
        container.removeAllViews()
        container.addView(adView)
        (container.parent as ViewGroup?)?.removeView(container)
        // Anything the caller left in RootView is cleared, so the container becomes its only
        // child.
        parentView.removeAllViews()
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        parentView.addView(container, params)
        if (ad.resumed) {
            // Reset before reporting, so a later show of this unit does not report Shown again for
            // the same impression.
            ad.resumed = false
            setStatus(Status.Shown)
            notifyListener()
        }
        // Dropping the entry keeps the ShowParam from holding on to the caller's view after the
        // show.
        param.put("RootView", null)
    }

    override fun onClose() {
        if (status != Status.Closed && !isDestroyed) {
            setStatus(Status.Closed)
            notifyListener()
        }
    }

    override fun releaseAd() {
        super.releaseAd()
        container.removeAllViews()
        (container.parent as ViewGroup?)?.removeView(container)
    }

    companion object {
        private const val TAG = "[Plutus]AdUMintegralBA"
    }
}
