/*
 * Wraps a Pangle native ad as an ad unit. Construction builds the content view, puts the SDK's
 * media view and an optional icon into it, and registers it with the SDK, so that click, show and
 * dismiss events set `status` and dispatch the callback. `show` moves to the main thread, where
 * `renderAd` reports the receipt price as a winning bid and attaches the content view to the
 * caller's `RootView`. `destroy` and `destroyWithPrice` detach the view on the main thread, and
 * `destroyWithPrice` reports a losing bid instead of calling `super.destroy`.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.DefaultNativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlPangle
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.util.DisplayUtils

open class AdUPangleNA(context: AdContext, param: AdParam, ad: AdChlPangle.NativeAd) :
    AdUPangle<AdChlPangle.NativeAd>(context, param, ad) {
    private val contentView: BaseNativeAdView

    init {
        // `createContentView` must run before `setupAdView`, because `setupAdView` fills the
        // content view's media, icon and call-to-action children.
        contentView = createContentView()
        setupAdView()
    }

    private fun setupAdView() {
        // Media
        val mediaContainer = ad.requireNativeAd.nativeAdData.mediaView
        val mediaParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Centers the SDK media view inside the content view's media container; the same
            // params are set on the view and passed to `addView`.
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        mediaContainer.layoutParams = mediaParams
        contentView.mediaView.addView(mediaContainer, mediaParams)

        // Icon
        ad.requireNativeAd.nativeAdData.icon?.takeIf { it.imageUrl != null }?.run {
            val view = ImageView(adContext.appContext)
            contentView.adIconView.addView(view)
            // `layoutParams` is non-null here because `addView` gives the child default params
            // from its parent; both sizes then fill the icon container.
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            adContext.imageLoader.loadImage(view, imageUrl)
        }

        // Click
        val createableList = ArrayList<View>().apply {
            add(contentView)
        }
        val clickableList = ArrayList<View>().apply {
            add(contentView)
            add(contentView.callToActionView)
        }

        // The whole content view and the call-to-action view are clickable. Each SDK event maps to
        // one status (Clicked, Shown, Closed) and is dispatched right away.
        ad.requireNativeAd.registerViewForInteraction(
            contentView, createableList, clickableList, null,
            object : PAGNativeAdInteractionListener {
                override fun onAdClicked() {
                    status = Status.Clicked
                    dispatchCallback()
                }

                override fun onAdShowed() {
                    status = Status.Shown
                    dispatchCallback()
                }

                override fun onAdDismissed() {
                    status = Status.Closed
                    dispatchCallback()
                }
            })
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            renderAd(param)
        }
    }

    open fun createContentView(): BaseNativeAdView {
        return DefaultNativeAdView(adContext.appContext)
    }
    
    /**
     * Reads an `IntArray` under "ActionViewClr". When it is present, the button gets a
     * left-to-right gradient of those colors with 12dp corners. A missing or null entry leaves the
     * background unchanged.
     */
    fun applyCallToActionStyle(param: AdChannelCallback) {
        // Button color
        (param["ActionViewClr"] as IntArray?)?.run {
            contentView.callToActionView.background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = this@run
                cornerRadius =
                    DisplayUtils.dpToPx(adContext.appContext, 12f).toFloat()
            }
        }
    }

    open fun renderAd(param: ShowParam) {
        // Without a `RootView`, the unit reports ShowFailed with code 1000 and returns before any
        // bid result is sent or any view changes.
        val parentView = param["RootView"] as ViewGroup?
        if (parentView == null) {
            status = Status.ShowFailed
            lastError = AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: parentView null")
            LogUtil.info("[Plutus]AdUPangleNA", lastError.toString())
            dispatchCallback()
            return
        }

        // "ShowAdIcon" defaults to true, so the ad tip is shown unless the caller passes false.
        val showAdTip = param.getOrDefault("ShowAdIcon", true) as Boolean
        contentView.adTipView.visibility = if (showAdTip) View.VISIBLE else View.GONE

        // "ReceiptPrice" accepts any `Number` and defaults to 0.0. It is reported to the SDK as a
        // winning bid before the view is attached.
        val price = (param.getOrDefault("ReceiptPrice", 0.0) as Number).toDouble()
        ad.onBidResult(price, true)

        // The parent is cleared and the content view is detached from any earlier parent, since
        // `addView` throws if the view already has a parent.
        parentView.removeAllViews()
        (contentView.parent as ViewGroup?)?.removeView(contentView)

        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        parentView.addView(contentView, rlParams)

        // If the SDK's show event came before this render, Shown is dispatched again now that the
        // view is attached.
        if (status == Status.Shown) {
            dispatchCallback()
        }

        // Clears the `RootView` entry so the param no longer holds the parent view after
        // rendering.
        param["RootView"] = null
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closed is dispatched only once, and not at all after destruction.
        if (status != Status.Closed && !isDestroyed) {
            status = Status.Closed
            dispatchCallback()
        }
    }

    override fun destroy() {
        // Repeat calls return at once.
        if (isDestroyed) return
        super.destroy()
        adContext.launchOnMain {
            contentView.removeAllViews()
            (contentView.parent as ViewGroup?)?.removeView(contentView)
        }
    }

    /**
     * Marks the unit Destroyed and drops the callback directly instead of calling `super.destroy`,
     * then reports `bidPrice` to the SDK as a lost bid.
     */
    override fun destroyWithPrice(bidPrice: Double) {
        if (isDestroyed) return
        status = Status.Destroyed
        setCallback(null)

        ad.onBidResult(bidPrice, false)

        adContext.launchOnMain {
            contentView.removeAllViews()
            (contentView.parent as ViewGroup?)?.removeView(contentView)
        }
    }
}
