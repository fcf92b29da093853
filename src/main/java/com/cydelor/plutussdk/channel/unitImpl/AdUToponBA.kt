/*
 * Shows a Topon banner. At construction the loader's banner view is moved into a private
 * container, centered horizontally. `show` puts that container into the caller's `RootView` on the
 * main thread, or reports ShowFailed when none is given. Dismissal dispatches Closed once.
 * `destroy` marks the unit Destroyed and drops its callback at once, then clears the ad's callback
 * and detaches the views on the main thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon
import com.cydelor.plutussdk.common.AdErrorInfo

class AdUToponBA(
    context: AdContext,
    param: AdParam,
    ad: AdChlTopon.BannerLoader
) :
    AdUTopon<AdChlTopon.BannerLoader>(context, param, ad) {

    private val container = AdContainerView(context.appContext)

    init {
        setupContainer()
    }

    private fun setupContainer() {
        val containerParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
            .apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }
        (ad.bannerView.parent as ViewGroup?)?.removeView(ad.bannerView)
        container.addView(ad.bannerView, containerParams)
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            // A missing `RootView` yields ShowFailed with code 1000; `return@launchOnMain` leaves
            // only the posted block.
            val parentView = param["RootView"] as ViewGroup?
            if (parentView == null) {
                status = Status.ShowFailed
                lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null")
                LogUtil.info("[Plutus]AdUTradplusBA", lastError.toString())
                dispatchCallback()
                return@launchOnMain
            }

            // Existing children of the parent are removed and the container is detached from any
            // old parent, so a repeated `show` moves the same container.
            parentView.removeAllViews()
            (container.parent as ViewGroup?)?.removeView(container)
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
                .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                .also { parentView.addView(container, it) }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closed is dispatched only once, and not after destruction.
        if (status != Status.Closed && !isDestroyed) {
            status = Status.Closed
            dispatchCallback()
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        // Status and callback change synchronously so later events go nowhere, while the view
        // teardown waits for the main thread.
        status = Status.Destroyed
        setCallback(null)
        adContext.launchOnMain {
            ad.clearCallback()
            container.removeAllViews()
            (container.parent as ViewGroup?)?.removeView(container)
        }
    }
}
