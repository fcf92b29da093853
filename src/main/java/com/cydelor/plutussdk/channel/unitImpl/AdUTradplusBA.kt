/*
 * Shows a banner ad by putting its view inside a container that is built and filled once, when the
 * unit is created. show() then moves that same container, on the main thread, into the parent view
 * the caller passes under the "RootView" key. Before adding the container, show() removes the
 * container from any earlier parent and clears all of the new parent's children. close() and
 * destroy() tear the unit down, and destroy() also empties the container.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTradplus
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.common.utils.LogUtil

class AdUTradplusBA(
    context: AdContext,
    param: AdParam,
    ad: AdChlTradplus.TradplusBannerAd
) : AdUTradplus<AdChlTradplus.TradplusBannerAd>(context, param, ad) {

    /**
     * Built from the app context and kept for the unit's whole life, so every show() re-parents
     * this one view instead of building a new one.
     */
    private val container: AdContainerView = AdContainerView(context.appContext)

    init {
        // Properties initialise in declaration order, so container already exists here and
        // ad.banner is inside it before any show().
        attachContainerView()
    }

    private fun attachContainerView() {
        // The banner keeps its own size and is centred horizontally inside the container.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }
        container.addView(ad.banner, layoutParams)
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            // A missing key or a null value both lead to the failure branch below.
            val parentView = param.get("RootView") as ViewGroup?
            if (parentView == null) {
                status = Status.ShowFailed
                lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null")
                LogUtil.error("[Plutus]AdUTradplusBA", lastError.toString())
                clearAd()
                return@launchOnMain
            }

            // Clearing the parent first leaves the container as its only child.
            parentView.removeAllViews()
            (container.parent as ViewGroup?)?.removeView(container)
            // The container spans the parent's full width and is centred in it.
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            parentView.addView(container, layoutParams)
            // Removes the parent reference from the param once the container is attached.
            param.put("RootView", null)
        }
    }

    override fun close() {
        super.close()

        // Runs after super.close(). The guard lets clearAd() run once per unit and never after
        // destroy.
        if (status != Status.Closed && !isDestroyed) {
            status = Status.Closed
            clearAd()
        }
    }

    override fun destroy() {
        // An already destroyed unit returns here, so super.destroy() and the view clean-up are not
        // run again.
        if (isDestroyed) {
            return
        }
        super.destroy()
        // Views are changed on the main thread, as in show().
        adContext.launchOnMain {
            container.removeAllViews()
            (container.parent as ViewGroup?)?.removeView(container)
        }
    }

}
