/*
 * Shows a Digitalturbine banner ad by placing a reusable container view into a caller-supplied
 * parent and binding the ad to it. show reads the parent from the ShowParam extra "RootView" on
 * the main thread. Without that parent, the unit moves to ShowFailed, records error 1000, logs and
 * notifies listeners. close reports Closed only when the unit is not already closed or destroyed.
 * destroy marks the unit Destroyed and drops the status callback right away, then on the main
 * thread clears the ad's callback and detaches the container.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlDigitalturbine
import com.cydelor.plutussdk.common.AdErrorInfo

class AdUDigitalturbineBA(context: AdContext, param: AdParam, ad: AdChlDigitalturbine.BannerAd) :
    AdUDigitalturbine<AdChlDigitalturbine.BannerAd>(context, param, ad) {

    /**
     * One container is kept for the unit's whole life and re-parented on each show, so it has to
     * be detached from any earlier parent before it is added again.
     */
    private val mContainer = AdContainerView(context.appContext)

    init {
        setupLayout()
    }

    private fun setupLayout() {
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            val parentView = param.getExtra<ViewGroup>("RootView")
            if (null == parentView) {
                applyStatus(Status.ShowFailed)
                applyError(
                    AdErrorInfo(
                        1000,
                        "${channelType.value}-${adType.value} show failure: parentView null"
                    )
                )
                LogUtil.error("[Plutus]AdUDigitalturbineBA", lastError.toString())
                notifyListener()
                return@launchOnMain
            }
            // Emptying the parent leaves the banner as its only child. The container is also
            // removed from its old parent, because Android throws when a view that already has a
            // parent is added.
            parentView.removeAllViews()
            (mContainer.parent as? ViewGroup)?.removeView(mContainer)
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            parentView.addView(mContainer, lp)
            ad.bindView2(mContainer)
        }
    }

    override fun close() {
        super.close()
        if (status != Status.Closed && !isDestroyed) {
            applyStatus(Status.Closed)
            notifyListener()
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        applyStatus(Status.Destroyed)
        setStatusCallback(null)
        adContext.launchOnMain {
            ad.clearCallback()
            mContainer.removeAllViews()
            (mContainer.parent as? ViewGroup)?.removeView(mContainer)
        }
    }
}
