/*
 * Wraps a MAX MREC ad view in a container and places that container into a root view supplied by
 * the caller at show time. At construction the ad view is detached from any previous parent and
 * centered in the container. show switches to the main thread. If no root view is given, it
 * reports ShowFailed with an error; otherwise it replaces the root's children with the container.
 * Close and destroy each update status at most once, and destroy's view teardown runs later on the
 * main thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax
import com.cydelor.plutussdk.common.AdErrorInfo

class AdUMaxMREC(context: AdContext, param: AdParam, ad: AdChlMax.MrecUnit) :
    AdUMax<AdChlMax.MrecUnit>(context, param, ad) {

    /**
     * Container that holds the ad view for the whole life of this unit; show moves it into a root
     * view and destroy empties it.
     */
    private val unitView = AdContainerView(context.appContext)

    init {
        setupView()
    }

    private fun setupView() {
        ((ad.adView.parent) as ViewGroup?)?.removeView(ad.adView)
        // ad.rank and ad.sortKey are passed as the width and height of the ad view inside the
        // container.
        val lp = RelativeLayout.LayoutParams(ad.rank, ad.sortKey)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        unitView.addView(ad.adView, lp)
    }

    private fun showOnMain(param: ShowParam) {
        // A missing RootView entry gives null and leads to ShowFailed below; an entry that is not
        // a ViewGroup makes this cast throw.
        val parentView = param.get("RootView") as ViewGroup?
        if(parentView == null) {
            setStatus(Status.ShowFailed)
            lastError = AdErrorInfo(1000, "${platform.value}-${unitType.value} show failure: parentView null")
            LogUtil.warn("[Plutus]AdUMaxMREC", lastError.toString())
            notifyListeners()
            return
        }
        (unitView.parent as ViewGroup?)?.let {
            it.removeView(unitView)
            LogUtil.warn("[Plutus]AdUMaxMREC", "[ShowAd] IllegalState warning!,showOnMain was called more than once! $this")
        }
        ad.setAutoRefresh(true)
        // Clearing the root makes the container its only child.
        parentView.removeAllViews()
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        parentView.addView(unitView, lp)
        // Shown is reported here only when the unit is already Shown or the ad reports shown;
        // otherwise this call leaves the status unchanged.
        if (status == Status.Shown || ad.shown) {
            setStatus(Status.Shown)
            notifyListeners()
        }

        // Posted to the ad view's queue, so the sizes are read after the new views have had a
        // chance to be laid out rather than immediately.
        ad.adView.post { logViewSizes(parentView) }
    }

    private fun logViewSizes(parentView: ViewGroup) {
        LogUtil.debug(
            "[Plutus]AdUMaxMREC", "adViewSize: ${ad.adView.width}x${ad.adView.height},unitViewSize:${unitView.width}x${unitView.height}" +
                ",rootViewSize:${parentView.width}x${parentView.height}"
        )
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            showOnMain(param)
        }
    }

    override fun onClose() {
        super.onClose()
        // Closed is set and listeners notified only once, and never after destroy.
        if (status != Status.Closed) {
            if (!isDestroyed) {
                setStatus(Status.Closed)
                notifyListeners()
            }
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        // Status is set right away, so isDestroyed stops repeated calls. View teardown runs
        // later on the main thread.
        setStatus(Status.Destroyed)
        setErrorInfo(null)
        adContext.launchOnMain {
            ad.clearCallback()
            unitView.removeAllViews()
            (unitView.parent as ViewGroup?)?.removeView(unitView)
        }
    }
}
