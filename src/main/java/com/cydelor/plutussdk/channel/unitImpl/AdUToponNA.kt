/*
 * Shows a loaded native ad from the AnyThink SDK inside a root view that the caller supplies. The
 * constructor builds one fixed view chain: AdContainerView holds ATNativeAdView, which holds the
 * self-render view from createSelfRenderView. Each show reuses this chain. show moves to the main
 * thread and calls renderNativeAd. That method checks its inputs, maps SDK impression and click
 * events to unit statuses, fills the self-render view through bindNativeAd for non-express ads,
 * prepares the ad and attaches the container to the root. destroy clears the listener at once and
 * takes the views down later on the main thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.DefaultNativeAdView
import com.cydelor.plutussdk.channel.BaseNativeAdView
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlTopon
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.util.NativeRenderUtils
import com.cydelor.plutussdk.widget.ImagePagerView
import java.util.Arrays

open class AdUToponNA(context: AdContext, param: AdParam, ad: AdChlTopon.NativeLoader) :
    AdUTopon<AdChlTopon.NativeLoader>(context, param, ad) {
    /**
     * Outermost view, and the only one renderNativeAd adds to the caller's root view.
     */
    private val adContainer: AdContainerView
    /**
     * SDK container passed to renderAdContainer and prepare; it is the only child added to
     * adContainer.
     */
    private val nativeAdView: ATNativeAdView
    /**
     * Set in the constructor through setupViews, so it exists before any show; every non-express
     * show binds it again.
     */
    private lateinit var selfRenderView: BaseNativeAdView

    /**
     * Returns before anything is drawn, so a failure is reported only through the status listener,
     * never to this caller.
     */
    override fun show(param: ShowParam) {
        context.launchOnMain { renderNativeAd(param) }
    }

    /**
     * For each slot (title, description, icon, call to action, media) that the material fills,
     * this sets the content, registers the view in prepareInfo, adds it to clickViews and shows
     * it. Empty slots are hidden. When info is null, a new prepare info is filled and then
     * dropped, so the caller sees the registrations only by passing its own info.
     */
    open fun bindNativeAd(context: Context, adMaterial: ATNativeMaterial, selfRenderView: BaseNativeAdView, info: ATNativePrepareInfo?) {
        NativeRenderUtils.checkMaterial(adMaterial)
        val customPadding = NativeRenderUtils.dpToPx(context, 5.0f)
        // 5 dp on each side, 10 dp across in total, which is the same 10 dp later taken off the
        // media width.
        selfRenderView.setPadding(customPadding, customPadding, customPadding, customPadding)
        val titleView = selfRenderView.titleView
        val descView = selfRenderView.descView
        val actionButton = selfRenderView.callToActionView
        val iconContainer = selfRenderView.adIconView
        val mediaView = selfRenderView.mediaView
        val prepareInfo = info ?: ATNativePrepareInfo()
        val clickViews = ArrayList<View>()
        val title = adMaterial.getTitle()
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title)
            prepareInfo.setTitleView(titleView)
            clickViews.add(titleView)
            titleView.setVisibility(View.VISIBLE)
        } else {
            titleView.setVisibility(View.GONE)
        }
        val descText = adMaterial.getDescriptionText()
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText)
            prepareInfo.setDescView(descView)
            clickViews.add(descView)
            descView.setVisibility(View.VISIBLE)
        } else {
            descView.setVisibility(View.GONE)
        }
        val adIconView = adMaterial.getAdIconView()
        val iconUrl = adMaterial.getIconImageUrl()
        // Cleared first because the same self-render view is bound again on every show; otherwise
        // icons would pile up.
        iconContainer.removeAllViews()
        val imageView = ATNativeImageView(context)
        // The SDK's own icon view wins over an icon URL. With neither, the container is made
        // INVISIBLE, so it still takes up its space, unlike the other slots, which go GONE.
        if (adIconView != null) {
            iconContainer.addView(adIconView)
            prepareInfo.setIconView(adIconView)
            clickViews.add(adIconView)
            iconContainer.setVisibility(View.VISIBLE)
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconContainer.addView(imageView)
            imageView.setImage(iconUrl)
            prepareInfo.setIconView(imageView)
            clickViews.add(imageView)
            iconContainer.setVisibility(View.VISIBLE)
        } else {
            iconContainer.setVisibility(View.INVISIBLE)
        }
        val adActionText = adMaterial.getCallToActionText()
        if (!TextUtils.isEmpty(adActionText)) {
            actionButton.setText(adActionText)
            prepareInfo.setCtaView(actionButton)
            clickViews.add(actionButton)
            actionButton.setVisibility(View.VISIBLE)
        } else {
            actionButton.setVisibility(View.GONE)
        }
        selfRenderView.getChildAt(selfRenderView.getChildCount() - 1)
        var adMediaView = adMaterial.getAdMediaView(mediaView)
        val mainImageHeight = adMaterial.getMainImageHeight()
        val mainImageWidth = adMaterial.getMainImageWidth()
        // One params object is shared: the sizing branch below writes it, and it is then given to
        // either the SDK media view or the single main image. The image pager uses its own params.
        var mainImageLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val screenWidth: Int
        var mediaWidth: Int
        if (adMediaView == null) {
            // Size the main image from the render view's width once it has been laid out
            selfRenderView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    selfRenderView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    val viewWidth = selfRenderView.getWidth()
                    val parentWidth = viewWidth - NativeRenderUtils.dpToPx(context, 10.0f)
                    // Example: viewWidth 1080 and 10 dp = 30 px give parentWidth 1050; a 1200x628
                    // image gets height 628*1050/1200 = 549 (integer division). Only images wider
                    // than tall keep their own ratio; square, portrait or unknown sizes use the
                    // fallback.
                    if (mainImageWidth > 0 && mainImageHeight > 0 && mainImageWidth > mainImageHeight) {
                        mainImageLayoutParams.width = parentWidth
                        mainImageLayoutParams.height = (mainImageHeight * parentWidth) / mainImageWidth
                        return
                    }
                    // Fall back to a 1024x600 aspect ratio
                    mainImageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mainImageLayoutParams.height = (parentWidth * 600) / 1024
                }
            })
        } else {
            // Uses the screen width, which is known at once, instead of waiting for layout.
            // Example: 1080 px wide in portrait with 10 dp = 30 px gives mediaWidth 1050; with no
            // usable image size the height is 1050*600/1024 = 615.
            val displayMetrics = context.getResources().getDisplayMetrics()
            screenWidth = displayMetrics.widthPixels
            mediaWidth = NativeRenderUtils.dpToPx(context, 10.0f)
            mediaWidth = screenWidth - mediaWidth
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                // In landscape, a further 330 dp and 130 dp are taken off the width used for the
                // height.
                mediaWidth = (mediaWidth - NativeRenderUtils.dpToPx(context, 330.0f)) - NativeRenderUtils.dpToPx(context, 130.0f)
            }
            if (mainImageWidth > 0 && mainImageHeight > 0 && mainImageWidth > mainImageHeight) {
                mainImageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                mainImageLayoutParams.height = (mainImageHeight * mediaWidth) / mainImageWidth
            } else {
                mainImageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                mainImageLayoutParams.height = (mediaWidth * 600) / 1024
            }
        }
        val multiImageUrls = adMaterial.getImageUrlList()
        mediaView.removeAllViews()
        if (adMediaView != null) {
            // A view can have only one parent, and Android's addView throws if it already has one,
            // so the view is detached first.
            if (adMediaView.getParent() != null) {
                (adMediaView.getParent() as ViewGroup).removeView(adMediaView)
            }
            mainImageLayoutParams.gravity = Gravity.CENTER
            adMediaView.setLayoutParams(mainImageLayoutParams)
            mediaView.addView(adMediaView, mainImageLayoutParams)
            clickViews.add(adMediaView)
            mediaView.setVisibility(View.VISIBLE)
        } else if (multiImageUrls != null && multiImageUrls.size > 1) {
            val imagePageView: ImagePagerView = ImagePagerView(context)
            imagePageView.setData(multiImageUrls, mainImageWidth, mainImageHeight)
            prepareInfo.setMainImageView(imagePageView)
            mediaView.addView(imagePageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            clickViews.add(imagePageView)
        } else if (!TextUtils.isEmpty(adMaterial.getMainImageUrl())) {
            val mainImageView: ATNativeImageView = ATNativeImageView(context)
            val mainImageUrl = adMaterial.getMainImageUrl()
            mainImageView.setImage(mainImageUrl)
            mainImageView.setLayoutParams(mainImageLayoutParams)
            mediaView.addView(mainImageView, mainImageLayoutParams)
            prepareInfo.setMainImageView(mainImageView)
            clickViews.add(mainImageView)
            mediaView.setVisibility(View.VISIBLE)
        } else {
            mediaView.removeAllViews()
            mediaView.setVisibility(View.GONE)
        }
        // The AdChoices icon is 40x10 dp; its size and gravity are given to the SDK through
        // prepareInfo rather than placed here.
        val adChoiceIconParams = FrameLayout.LayoutParams(NativeRenderUtils.dpToPx(context, 40.0f), NativeRenderUtils.dpToPx(context, 10.0f))
        adChoiceIconParams.gravity = 85
        prepareInfo.setChoiceViewLayoutParams(adChoiceIconParams)
        prepareInfo.setClickViewList(clickViews)
        // Only the Ex subtype takes creative click views, and then only the call-to-action button.
        // renderNativeAd always passes a plain ATNativePrepareInfo.
        if (prepareInfo is ATNativePrepareExInfo) {
            prepareInfo.setCreativeClickViewList(java.util.ArrayList<View?>(Arrays.asList(actionButton)))
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own properties are
     * initialised and must not depend on them.
     */
    open fun createSelfRenderView(): BaseNativeAdView {
        return DefaultNativeAdView(context.appContext)
    }

    /**
     * Takes the root from the "RootView" key. Error 1000 means no root view and 1001 means no
     * loaded native ad. Each failure sets ShowFailed, records and logs the error, notifies and
     * returns before any view is touched.
     */
    open fun renderNativeAd(param: ShowParam) {
        val parentView = param.getParam("RootView") as ViewGroup?
        if (parentView == null) {
            setStatus(Status.ShowFailed)
            setError(AdErrorInfo(1000, channelType.value + "-" + unitType.value + " show failure: parentView null"))
            LogUtil.logError("[Plutus]AdUToponNA", "$lastError")
            notifyStatusChanged()
            return
        }
        if (ad.getNativeAd() == null) {
            setStatus(Status.ShowFailed)
            setError(AdErrorInfo(1001, channelType.value + "-" + unitType.value + " show failure: nativeAd null"))
            LogUtil.logError("[Plutus]AdUToponNA", "$lastError")
            notifyStatusChanged()
            return
        }
        // Impression becomes Shown and click becomes Clicked, each notified at once; the video
        // callbacks are ignored.
        ad.getNativeAd()?.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                setStatus(Status.Shown)
                notifyStatusChanged()
            }

            override fun onAdClicked(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                setStatus(Status.Clicked)
                notifyStatusChanged()
            }

            override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {}
            override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {}
            override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, i: Int) {}
        })
        val info = ATNativePrepareInfo()
        // Express ads draw their own view, so the self-render view is not bound, null is passed
        // and info stays empty.
        if (!ad.getNativeAd()!!.isNativeExpress()) {
            bindNativeAd(context.appContext, ad.getNativeAd()!!.getAdMaterial(), selfRenderView, info)
            // Runs after bindNativeAd, so "ShowAdIcon" (default true) decides whether the title
            // view is visible, even when the material has a title.
            selfRenderView.titleView.setVisibility(if (param.getBoolean("ShowAdIcon", true)) View.VISIBLE else View.GONE)
            ad.getNativeAd()!!.renderAdContainer(nativeAdView, selfRenderView)
        } else {
            ad.getNativeAd()!!.renderAdContainer(nativeAdView, null)
        }
        ad.getNativeAd()?.prepare(nativeAdView, info)
        // The parent keeps only this ad.
        parentView.removeAllViews()
        (adContainer.parent as ViewGroup?)?.removeView(adContainer)
        // Full width and content height, centred in a RelativeLayout parent.
        parentView.addView(adContainer, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.addRule(RelativeLayout.CENTER_IN_PARENT) })
    }

    /**
     * Only the first close after show changes status and notifies; later calls, or calls after
     * destroy, just run super.close().
     */
    override fun close() {
        super.close()
        if (status === Status.Closed || isDestroyed) {
            return
        }
        setStatus(Status.Closed)
        notifyStatusChanged()
    }

    /**
     * Status and listener are cleared straight away, so no later status change reaches the
     * listener. The SDK and view teardown is posted to the main thread.
     */
    override fun destroy() {
        if (isDestroyed) return
        setStatus(Status.Destroyed)
        setStatusListener(null)
        context.launchOnMain {
            ad.clearCallback()
            nativeAdView.destory()
            adContainer.removeAllViews()
            val parentView = adContainer.getParent() as ViewGroup?
            if (parentView != null) {
                parentView.removeView(adContainer)
            }
        }
    }

    /**
     * Builds the container and the ad view before setupViews, which needs both.
     */
    init {
        adContainer = AdContainerView(context.appContext)
        nativeAdView = ATNativeAdView(context.appContext)
        setupViews()
    }

    /**
     * Nesting is adContainer > nativeAdView > selfRenderView, with the self-render view centred at
     * its own size.
     */
    private fun setupViews() {
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.CENTER_IN_PARENT)
        adContainer.addView(nativeAdView)
        selfRenderView = createSelfRenderView()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        nativeAdView.addView(selfRenderView, params)
    }
}
