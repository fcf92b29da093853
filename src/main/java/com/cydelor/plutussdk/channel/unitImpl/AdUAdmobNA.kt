/*
 * Shows an AdMob native ad inside a layout from createAdView. At construction the layout is filled
 * with the ad's texts, media and optional icon. Its subviews are registered with a NativeAdView,
 * the native ad is bound, and the result goes into a container this unit owns. doShow moves the
 * container into the caller's RootView and toggles the advertiser view. applyActionColor can tint
 * the call-to-action. close and destroy work as in the banner unit, but destroy also destroys the
 * NativeAdView.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.DefaultNativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlAdmob
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.util.DisplayUtils

open class AdUAdmobNA(context: AdContext, param: AdParam, ad: AdChlAdmob.AdmobNativeUnit) :
    AdUAdmob<AdChlAdmob.AdmobNativeUnit>(context, param, ad) {
    private val container: AdContainerView = AdContainerView(context.appContext)
    /**
     * Wraps the whole layout and is bound to the native ad once in the constructor.
     */
    private val nativeAdView: NativeAdView = NativeAdView(context.appContext)

    init {
        buildNativeLayout()
    }

    private fun buildNativeLayout() {
        val adView = createAdView()
        // Missing headline, body or call-to-action text becomes an empty string.
        adView.setTitle(ad.getNativeAd().headline ?: "")
        adView.setDesc(ad.getNativeAd().body ?: "")
        adView.setCallToAction(ad.getNativeAd().callToAction ?: "")
        nativeAdView.addView(adView)
        // Registers the layout's subviews as the ad's asset views before setNativeAd is called at
        // the end.
        nativeAdView.headlineView = adView.titleView
        nativeAdView.bodyView = adView.descView
        nativeAdView.callToActionView = adView.callToActionView
        nativeAdView.advertiserView = adView.adTipView
        val mediaView = MediaView(adContext().appContext)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        adView.mediaView.addView(mediaView, params)
        nativeAdView.mediaView = mediaView
        // An icon view is created and registered only when the ad has an icon drawable. Otherwise
        // iconView stays unset.
        if (ad.getNativeAd().icon?.drawable != null) {
            val iconView = ImageView(adContext().appContext)
            adView.adIconView.addView(iconView)
            iconView.setImageDrawable(ad.getNativeAd().icon!!.drawable!!)
            // addView above gave the icon default layout params, so they can be changed here to
            // fill the icon slot.
            iconView.layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            iconView.layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            nativeAdView.iconView = iconView
        }
        // Raises the AdChoices view, if there is one, above the views added before it.
        nativeAdView.adChoicesView?.bringToFront()
        nativeAdView.setNativeAd(ad.getNativeAd())
        container.addView(nativeAdView)
    }

    /**
     * Subclasses may return another layout. It must provide the title, description,
     * call-to-action, tip, media and icon views used in buildNativeLayout.
     */
    open fun createAdView(): BaseNativeAdView {
        return DefaultNativeAdView(adContext().appContext)
    }

    fun applyActionColor(param: AdChannelCallback) {
        // An optional colour array is drawn left to right as a gradient with 12 dp rounded corners
        // behind the call-to-action. Without the key nothing changes.
        val colors = param["ActionViewClr"] as IntArray?
        if (colors != null) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            gradientDrawable.colors = colors
            gradientDrawable.cornerRadius =
                DisplayUtils.dpToPx(adContext().appContext, 12f).toFloat()
            nativeAdView.callToActionView?.setBackground(gradientDrawable)
        }
    }

    override fun doShow(param: ShowParam) {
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
        // ShowAdIcon defaults to true. false hides the view registered as advertiserView, which is
        // the layout's tip view.
        val showAdIcon = param["ShowAdIcon", true]
        val ad: View? = nativeAdView.advertiserView
        ad?.visibility = if (showAdIcon) View.VISIBLE else View.GONE

        // Clears the host and detaches the container from any earlier parent, since a view can
        // have only one parent.
        parentView.removeAllViews()
        (container.parent as ViewGroup?)?.removeView(container)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        parentView.addView(container, params)

        // Posted so the sizes are logged after layout.
        nativeAdView.post { logViewSizes(parentView) }
        // Drops the host reference from the parameters once it has been used.
        param.put("RootView", null)
    }

    private fun logViewSizes(rootView: ViewGroup) {
        val adViewSize =
            nativeAdView.width.toString() + "x" + nativeAdView.height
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
        // The NativeAdView is destroyed at once, while detaching the views is posted to the main
        // thread.
        nativeAdView.destroy()
        adContext().launchOnMain {
            ad.clearCallback()
            nativeAdView.removeAllViews()
            container.removeAllViews()
            val parent = container.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(container)
            }
        }
    }

    companion object {
        private const val TAG = "[Plutus]AdUAdmobNA"
    }
}
