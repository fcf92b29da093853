/*
 * Shows a banner dialog for a TemplateGroup passed through the fragment arguments, loads its
 * detail image with Glide, and routes to a promotion screen when the image is tapped. A tap on the
 * image reports a click event. For non-VIP users with ad scene "46" enabled, the tap first shows
 * an interstitial, and adListener runs the stored pendingAction when that ad closes or fails to
 * show. Otherwise the tap dismisses the dialog and routes at once. Dismissal reports a close event
 * unless a tap cleared isNeedTrack, stops the image animation, clears the Glide load and runs the
 * callback given to showBanner.
 */
package com.cydelor.base.view.banner

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.cydelor.advanceditor.photoedit.util.ClickThrottle
import com.cydelor.base.AppSpUtils
import com.cydelor.base.DrawableIds
import com.cydelor.base.LayoutIds
import com.cydelor.base.StyleIds
import com.cydelor.base.ViewIds
import com.cydelor.base.ads.AdEventReporter
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.event.EventReporter
import com.cydelor.base.util.ImageUrlUtils
import com.cydelor.base.util.navigate
import com.cydelor.base.util.startDrawableAnim
import com.cydelor.base.util.stopDrawableAnim
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * Home Banner
 */
class HomeBannerDialog() : DialogFragment() {

    /**
     * Filled in onViewCreated from the "banner_data" argument, then read by the click handler,
     * both event maps and handleBannerClick.
     */
    private var templateGroup: TemplateGroup? = null
    /**
     * onDismiss runs this and then nulls it, so it fires at most once.
     */
    private var dismissCallback: Runnable? = null

    // For:广告未准备完毕, 后续action
    private var pendingAction: Runnable? = null

    // For::广告点击后, 再进行点击事件
    private var preClickAction : Runnable? = null

    // For : 点击模板, 不进行Track
    private val isNeedTrack: AtomicReference<Boolean> = AtomicReference(true)

    companion object {

        // The group travels in the arguments Bundle, so it survives fragment recreation, and
        // onViewCreated reads it back under the same "banner_data" key.
        fun newInstance(data: TemplateGroup): HomeBannerDialog {
            val dialog = HomeBannerDialog()
            val args = Bundle()
            args.putParcelable("banner_data", data)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Only the first resource's router is consulted, and a null or empty list routes nowhere.
     */
    private fun openRouter(bannerData: TemplateGroup) {
        if (bannerData.resourceList == null || bannerData.resourceList!!.isEmpty()) {
            return
        }
        val router = bannerData.resourceList!![0].router
        LogUtil.log("HomeBannerView", "groupName: " + bannerData.groupName)
        LogUtil.log("HomeBannerView", "judgeRouter: $router")
        // Only "/home/promotion" is handled, and the whole group is passed to it as a Parcelable.
        // Any other router value does nothing.
        when (router) {
            "/home/promotion" -> {
                val promotionActivityCard =
                    ARouter.getInstance().build("/home/promotion")
                        .withParcelable("intent_extra_key_promotion", bannerData)
                promotionActivityCard.navigate(context as Activity)
            }
        }
    }

    /**
     * A normal close and a failed show both continue to pendingAction, so the tap still ends in
     * dismissal and routing. onShown only reports the impression.
     */
    private val adListener = object : AdStatusHandler() {
        override fun onClosed() {
            pendingAction?.run()
        }

        override fun onShown() {
            AdEventReporter.reportShow("homeBanner")
            EventReporter.trackAdjustInterstitialShow()
        }

        override fun onShowFailed() {
            pendingAction?.run()
        }

        override fun onRewarded() {
        }

    }

    /**
     * Returns silently if no data was read; otherwise runs preClickAction before routing.
     */
    private fun handleBannerClick() {
        if (templateGroup == null) {
            return
        }
        preClickAction?.run()
        openRouter(templateGroup!!)
    }

    /**
     * The callback is stored only after show() returns. If show() throws, the exception is printed
     * and no callback is kept, so onDismiss has nothing to run.
     */
    fun showBanner(manager: FragmentManager, callback : Runnable?) {
        try {
            super.show(manager, "home_banner_dialog")
            dismissCallback = callback
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a styled, title-less dialog that closes on an outside touch. If that throws
     * IllegalStateException, for example from requireContext while detached, the default dialog is
     * used instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return try {
            val dialog = Dialog(requireContext(), StyleIds.banner_dialog_style)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
            dialog
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.dialog_home_banner, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 如果需要进行Track
        if (isNeedTrack.get()) {
            val map: MutableMap<String, String> = HashMap(1)
            // A groupName of "Summer" with id 12 gives "Summer_12". A null group gives
            // "null_null".
            map["bannerID"] = "${templateGroup?.groupName}_${templateGroup?.id}"
            EventReporter.onEvent("main_activity_close", map)
        }
        val ivBanner = requireView().findViewById<ImageView>(ViewIds.image_url)
        ivBanner.stopDrawableAnim()
        try {
            context?.let {
                Glide.with(it)
                    .clear(requireView().findViewById<ImageView>(ViewIds.image_url))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dismissCallback?.run()
        dismissCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        val data = requireArguments().getParcelable<TemplateGroup>("banner_data")
        templateGroup = data
        // The image is loaded only when detailImgUrl is non-empty. The click listeners below are
        // attached either way.
        if (!data?.detailImgUrl.isNullOrEmpty()) {
            // Sizes the request to the device's screen width.
            val resizedUrl = ImageUrlUtils.resizeUrl(
                templateGroup!!.detailImgUrl,
                DensityUtils2.getScreenWidth(AppContextProvider.getContext())
            )
            val url =
                if (resizedUrl.endsWith(".webp")) {
                    var imageUrl = resizedUrl
                    if (imageUrl.startsWith("http://")) {
                        imageUrl = imageUrl.replace("http://", "https://")
                    }
                    "$imageUrl?cp=${context.packageName}&platform=1"
                } else {
                    resizedUrl
                }
            LogUtil.log("HomeBannerDialog", "zj::bannerDialog url:$url")
            val request = Glide.with(context)
                .load(url)
                .placeholder(DrawableIds.banner_placeholder)
            request.into(requireView().findViewById<ImageView>(ViewIds.image_url))

            val ivBanner = requireView().findViewById<ImageView>(ViewIds.image_url)
            ivBanner.startDrawableAnim()
        }
        // Tapping the root dismisses with isNeedTrack still true, so onDismiss reports a close
        // event.
        requireView().findViewById<RelativeLayout>(ViewIds.rl_root)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismissAllowingStateLoss()
                }
            })
        requireView().findViewById<ImageView>(ViewIds.image_url)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Rapid repeat taps are dropped before any event or ad logic runs.
                    if (!ClickThrottle.isClickAllowed()) {
                        return
                    }
                    val map: MutableMap<String, String> = HashMap(1)
                    map["bannerID"] = "${templateGroup?.groupName}_${templateGroup?.id}"
                    EventReporter.onEvent("main_activity_click", map)
                    if (context is Activity) {
                        // VIP users, or users where scene "46" is off, skip the ad and take the
                        // else branch.
                        if (!AppSpUtils.isVip(false) && AdManager.isSceneEnabled("46")) {
                            // May run later from the ad callback, so it rechecks that the Activity
                            // is still alive before dismissing and routing.
                            pendingAction = Runnable {
                                if (!context.isFinishing && !context.isDestroyed) {
                                    isNeedTrack.set(false)
                                    dismissAllowingStateLoss()
                                    handleBannerClick()
                                }
                            }
                            // If the ad is not ready, the action runs immediately, so the tap
                            // never waits on an ad load.
                            if (AdManager.isAdReady("46")) {
                                AdManager.showAdWithCallback("46", adListener)
                            } else {
                                pendingAction?.run()
                            }
                            return
                        } else {
                            isNeedTrack.set(false)
                            dismissAllowingStateLoss()
                            handleBannerClick()
                        }
                    }
                }
            })
    }
}
