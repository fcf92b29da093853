/*
 * Shows a loaded Pangle banner on the main thread by moving its banner view into a private
 * AdContainerView, which is placed centred and full width into the ShowParam's RootView. This show
 * replaces the base one entirely, so it needs no activity and makes no onBidResult call. destroy
 * runs the base destroy, which marks the unit Destroyed, drops the listener and clears the ad's
 * callbacks, and then removes the container on the main thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle
import com.cydelor.plutussdk.common.AdErrorInfo

/**
 * Pangle banner: the banner view is put in the caller's RootView; an impression that came before
 * the show is reported as Shown when shown.
 */
class AdUPangleBA(context: AdContext, param: AdParam, ad: AdChlPangle.BannerAd) :
    AdUPangle<AdChlPangle.BannerAd>(context, param, ad) {

    private val container = AdContainerView(context.appContext)

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            val parentView = param["RootView"] as ViewGroup?
            if (parentView == null) {
                setStatus(Status.ShowFailed)
                setError(AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null"))
                LogUtil.e(TAG, lastError.toString())
                notifyListener()
                return@launchOnMain
            }
            // The banner and the reused container are unhooked from any old parent first, since a
            // view that still has a parent cannot be added again.
            val bannerView = ad.requireBannerAd.bannerView
            (bannerView.parent as ViewGroup?)?.removeView(bannerView)
            container.removeAllViews()
            container.addView(bannerView)
            (container.parent as ViewGroup?)?.removeView(container)
            parentView.removeAllViews()
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            parentView.addView(container, params)
            // Cleared first, so showing this unit again does not report Shown a second time.
            if (ad.pendingShown) {
                ad.pendingShown = false
                setStatus(Status.Shown)
                notifyListener()
            }
            param.put("RootView", null)
        }
    }

    override fun onClose() {
        if (status != Status.Closed && !isDestroyed) {
            setStatus(Status.Closed)
            notifyListener()
        }
    }

    override fun destroy() {
        // Checked here as well as in the base, so a repeated destroy does not post another view
        // cleanup.
        if (isDestroyed) return
        super.destroy()
        // The views are touched only on the main thread, as in show.
        adContext.launchOnMain {
            container.removeAllViews()
            (container.parent as ViewGroup?)?.removeView(container)
        }
    }

    companion object {
        private const val TAG = "[Plutus]AdUPangleBA"
    }
}
