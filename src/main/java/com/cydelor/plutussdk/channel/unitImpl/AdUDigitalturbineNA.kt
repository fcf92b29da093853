/*
 * Shows a Digitalturbine native ad inside a caller-supplied parent view, reusing one container
 * across shows. show hands off to showOnMain, which subclasses may override. showOnMain takes the
 * parent from the ShowParam extra "RootView". When that extra is missing, it sets ShowFailed with
 * error 1000, logs and notifies listeners. destroy marks the unit Destroyed and drops the status
 * callback at once, while the view cleanup and the clearing of the ad's callback run later on the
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
import com.cydelor.plutussdk.channel.chlImpl.AdChlDigitalturbine
import com.cydelor.plutussdk.common.AdErrorInfo

open class AdUDigitalturbineNA(context: AdContext, param: AdParam, ad: AdChlDigitalturbine.NativeAd) :
    AdUDigitalturbine<AdChlDigitalturbine.NativeAd>(context, param, ad) {
    private val mContainer = AdContainerView(context.appContext)

    init {
        setupLayout()
    }

    private fun setupLayout() {
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            showOnMain(param)
        }
    }

    open fun showOnMain(param: ShowParam) {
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
                LogUtil.error(
                    "[Plutus]AdUDigitalturbineNA",
                    lastError.toString()
                )
                notifyListener()
                return@launchOnMain
            }
            // Android throws if a view that already has a parent is added again, so the container
            // is detached from wherever an earlier show placed it. The parent is emptied first so
            // that only this ad appears in it.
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
        // This check stops a repeated close, or a close after destroy, from notifying listeners
        // again.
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
