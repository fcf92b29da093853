/*
 * Builds a native ad layout, binds its views to a MAX native ad view, renders the loaded ad into
 * it and keeps the result in a container. show switches to the main thread and places the
 * container in the root view given by the caller, optionally hiding the advertiser text. A missing
 * root view yields ShowFailed with an error. Subclasses can supply their own layout through
 * createUnitLayout and their own show steps through showAd. Close and destroy follow the same
 * rules as the MREC unit: status changes happen once and view teardown is posted to the main
 * thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.IdResources
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.DefaultNativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.util.DisplayUtils

open class AdUMaxNA(context: AdContext, param: AdParam, ad: AdChlMax.NativeUnit) :
    AdUMax<AdChlMax.NativeUnit>(context, param, ad) {

    /**
     * Assigned in setupView during init, so every later method can read it without a lateinit
     * failure.
     */
    private lateinit var nativeAdView: MaxNativeAdView
    private val unitView = AdContainerView(context.appContext)

    init {
        setupView()
    }

    private fun setupView() {
        // Open hook; any layout returned must contain views with the IdResources IDs bound below,
        // or those fields stay unbound.
        val layout = createUnitLayout()
        //icon
        val iconImageView = ImageView(adContext.appContext)
        // The icon and options views are created in code, so they get generated IDs that the
        // binder can use to find them.
        iconImageView.id = View.generateViewId()
        layout.addView(iconImageView)
        //options view
        val optionsView = LinearLayout(adContext.appContext)
        // The options area is fixed at 120x45 pixels, because LayoutParams take pixels, and is
        // aligned to the right edge of the layout.
        val optionsParams = RelativeLayout.LayoutParams(120, 45)
        optionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        optionsView.layoutParams = optionsParams
        optionsView.id = View.generateViewId()
        layout.addView(optionsView)

        val builder = MaxNativeAdViewBinder.Builder(layout)
            .setTitleTextViewId(IdResources.title)
            .setBodyTextViewId(IdResources.body)
            .setIconImageViewId(iconImageView.id)
            .setMediaContentViewGroupId(IdResources.mediaContent)
            .setCallToActionButtonId(IdResources.callToAction)
            .setAdvertiserTextViewId(IdResources.advertiser)
            .setOptionsContentViewGroupId(optionsView.id)
        val maxNativeAdViewBinder = builder.build()
        nativeAdView = MaxNativeAdView(maxNativeAdViewBinder, adContext.appContext)
        val nativeAdLoader = ad.nativeLoader
        // Rendering runs during construction, so the bound views are filled with the loaded ad's
        // assets before any show.
        nativeAdLoader.render(nativeAdView, ad.requireNativeAd())
        unitView.addView(nativeAdView)
    }

    private fun logViewSizes(parentView: ViewGroup) {
        LogUtil.debug(
            "[Plutus]AdUMaxNA", "adViewSize: ${nativeAdView.width}x${nativeAdView.height},unitViewSize:${unitView.width}x${unitView.height}" +
                ",rootViewSize:${parentView.width}x${parentView.height}"
        )
    }


    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            showAd(param)
        }
    }

    open fun createUnitLayout(): BaseNativeAdView {
        return DefaultNativeAdView(adContext.appContext)
    }

    /**
     * Reads ActionViewClr as an IntArray; when present, the call-to-action button gets a
     * left-to-right gradient of those colors with 12dp corners, and when absent the background is
     * left as it was.
     */
    fun applyCtaColors(param: AdChannelCallback) {
        val ctaColors = param.get("ActionViewClr") as IntArray?
        ctaColors?.let { colors ->
            val ctaDrawable = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                this.colors = colors
                cornerRadius =
                    DisplayUtils.dpToPx(adContext.appContext, 12f).toFloat()
            }
            nativeAdView.callToActionButton.background = ctaDrawable
        }
    }

    /**
     * Open for subclasses; unlike the MREC unit, this path never sets Shown itself, so that status
     * must come from elsewhere.
     */
    open fun showAd(param: ShowParam) {
        val parentView = param.get("RootView") as ViewGroup?
        if(parentView == null) {
            setStatus(Status.ShowFailed)
            lastError = AdErrorInfo(1000, "${platform.value}-${unitType.value} show failure: parentView null")
            LogUtil.warn("[Plutus]AdUMaxNA", lastError.toString())
            notifyListeners()
            return
        }

        // Defaults to true, so the advertiser text stays visible unless the caller passes false;
        // GONE also removes the space it took.
        val showAdIcon = param.getOrDefault("ShowAdIcon", true)
        nativeAdView.advertiserTextView.visibility = if(showAdIcon) View.VISIBLE else View.GONE
        // The root is cleared and the container is detached from any earlier parent before being
        // added again, so a repeat show does not throw and the container ends up as the root's
        // only child.
        parentView.removeAllViews()
        (unitView.parent as ViewGroup?)?.removeView(unitView)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        parentView.addView(unitView, lp)

        // Posted so the sizes are read after layout has had a chance to run.
        nativeAdView.post { logViewSizes(parentView) }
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
        // Status is set synchronously so isDestroyed rejects repeat calls. View cleanup is
        // posted to the main thread.
        setStatus(Status.Destroyed)
        setErrorInfo(null)
        adContext.launchOnMain {
            ad.clearCallback()
            unitView.removeAllViews()
            (unitView.parent as ViewGroup?)?.removeView(unitView)
        }
    }
}
