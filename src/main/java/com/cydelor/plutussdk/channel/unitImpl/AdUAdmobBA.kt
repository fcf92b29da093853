/*
 * Shows an AdMob banner. At construction the banner view is centred horizontally inside a
 * container this unit owns. doShow moves that container into the caller's RootView, and muting
 * pauses the banner. close reports Closed at most once, and destroy detaches the views on the main
 * thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.common.AdErrorInfo

open class AdUAdmobBA(context: AdContext, param: AdParam, ad: AdChlAdmob.AdmobBannerUnit) :
    AdUAdmob<AdChlAdmob.AdmobBannerUnit>(context, param, ad) {
    /**
     * Lives as long as the unit: doShow moves it between host views, and destroy empties and
     * detaches it.
     */
    private val container: AdContainerView = AdContainerView(context.appContext)

    init {
        layoutAdView()
    }

    private fun layoutAdView() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        container.addView(ad.adView, params)
    }

    override fun setMuted(mute: Boolean) {
        if (isDestroyed) return
        ad.setPaused(mute)
    }

    override fun doShow(param: ShowParam) {
        // The host view comes from the show parameters. Without it the show fails with error 1000
        // and the listener is notified.
        val parentView = param["RootView"] as ViewGroup?
        if (parentView == null) {
            setStatus(Status.ShowFailed)
            setError(
                AdErrorInfo(
                    1000,
                    platform().value + "-" + type().value + " show failure: parentView null"
                )
            )
            LogUtil.e(TAG, lastError().toString())
            notifyClosed()
            return
        }
        // Clears the host and detaches the container from any earlier parent, because an Android
        // view can have only one parent.
        parentView.removeAllViews()
        (container.parent as ViewGroup?)?.removeView(container)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        parentView.addView(container, params)
        // Posted so the sizes are logged after the views have been laid out.
        ad.adView.post { logViewSizes(parentView) }

        // Shown is reported here only if the unit was already Shown or the banner has a pending
        // impression.
        if (currentStatus() == Status.Shown || ad.pendingImpression) {
            setStatus(Status.Shown)
            notifyClosed()
        }
        // Drops the host reference from the parameters once it has been used.
        param.put("RootView", null)
    }

    private fun logViewSizes(rootView: ViewGroup) {
        val adViewSize =
            ad.adView.width.toString() + "x" + ad.adView.height
        val rootViewSize = rootView.width.toString() + "x" + rootView.height
        LogUtil.d(TAG, "adViewSize: $adViewSize,rootViewSize:$rootViewSize")
    }

    override fun close() {
        super.close()
        // Closed is set and notified only when not already Closed and not destroyed.
        if (currentStatus() != Status.Closed && !isDestroyed) {
            setStatus(Status.Closed)
            notifyClosed()
        }
    }

    override fun destroy() {
        if (isDestroyed) return

        setStatus(Status.Destroyed)
        setCallback(null)
        // Status and callback are reset at once. The view teardown is posted to the main thread.
        adContext().launchOnMain {
            ad.clearCallback()
            container.removeAllViews()
            val parent = container.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(container)
            }
        }
    }

    companion object {
        private const val TAG = "AdUAdmobBA"
    }
}
