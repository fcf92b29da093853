/*
 * Runs one template-processing job or one AIGC creation job behind a progress screen, choosing the
 * job from the intent. When a TemplateItem is passed, onCreate picks a BasePreLoadTask subclass by
 * the item's category and lets it drive the shared binding. Otherwise it starts
 * AigcCreationViewModel, shows progress in a dialog and subtitle, and opens the fusion preview
 * page with the result. For non-VIP users it also preloads a reward ad, which onBackHome shows
 * before running the task's back-home action, and it shows a banner that is paused, resumed and
 * destroyed with the activity lifecycle.
 */
package com.lanbetec.facefusion

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lanbetec.aigc.AigcCreationViewModel
import com.lanbetec.preload.AiGcPreloadTask
import com.lanbetec.preload.BasePreLoadTask
import com.lanbetec.preload.FaceDrivenPreloadTask
import com.lanbetec.preload.FaceFusionPreloadTask
import com.lanbetec.preload.MvPreloadTask
import com.lanbetec.preload.TencentDrivenPreloadTask
import com.lanbetec.preload.TaskView
import com.cydelor.advanceditor.editbase.util.ToastUtil
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdShowListener
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.album.AigcCreationData
import com.cydelor.base.billing.Starter
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.isMv
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.manager.PageStateManager
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.util.VibeBitmapServerUtil
import com.cydelor.base.util.isActivityDestroy
import com.cydelor.base.AppSpUtils
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LayoutDirectionUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.GalleryCardBinding
import com.cydelor.base.view.CustomDialog

@Route(path = "/gallery/facecombinetask")
class CombineTaskActivity : BaseEditActivity(), TaskView, Starter {

    /**
     * Inflated on first access; onCreate must set it as the content view before the preload tasks
     * and ad listeners touch its views.
     */
    private val binding by lazy {
        GalleryCardBinding.inflate(layoutInflater)
    }

    /**
     * Null when the intent carries no item, and onCreate then takes the AIGC creation path
     * instead.
     */
    private val templateItem by lazy {
        intent.getParcelableExtra<TemplateItem>("key_mv_entry_info")
    }

    /**
     * Only required when templateItem is null; onPause and onResume also test it to tell the two
     * flows apart.
     */
    private val aigcCreationData by lazy {
        intent.getParcelableExtra<AigcCreationData>("intent_key_aigc_creation_data")
    }

    /**
     * Built on the first showProgressDialog call and reused for every later update.
     */
    private var loadingDialog: CustomDialog? = null

    /**
     * Stays null in the AIGC flow or when no category matches, so every use goes through ?. and
     * then does nothing.
     */
    private var preLoadTask: BasePreLoadTask? = null

    private var aigcViewModel: AigcCreationViewModel? = null

    /**
     * Set in every onPause but cleared in onResume only while adEnabled is true.
     */
    private var paused = false

    private val logTag = "FaceCombineTaskActivity"

    /**
     * Starts true and is set from the VIP state in onCreate; onResume can switch it to false, and
     * nothing shown sets it back to true.
     */
    private var adEnabled = true

    /**
     * Swaps imageTwo with the banner: it is hidden once the banner loads and shown again if
     * loading fails; its click opens the subscribe page.
     */
    private val bannerAdListener = object : AdShowListener {
        override fun onAdLoaded() {
            LogUtil.debug(logTag, "onBannerAdLoaded")
            binding.imageTwo.visibility = View.INVISIBLE
        }

        override fun onAdClicked() {
        }

        override fun onAdShown() {
        }

        override fun onAdLoadFailed() {
            // Skips touching the view while the activity is closing.
            if (!isFinishing) {
                binding.imageTwo.visibility = View.VISIBLE
            }
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Closing the ad and failing to show it both run the same back-home action, so the user leaves
     * whether or not the ad was watched.
     */
    private val rewardAdListener = object : AdStatusHandler() {

        override fun onRewarded() {
        }

        override fun onClosed() {
            preLoadTask?.getBackHomeAction()?.run()
        }

        override fun onShowFailed() {
            preLoadTask?.getBackHomeAction()?.run()
        }

        fun onVideoSkipped() {
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showProgressDialog(@StringRes tips: Int, progress: Int) {
        if (isActivityDestroyed()) {
            return
        }
        // Posts the work to the UI thread, so the creation callback can call this from any thread.
        runOnUiThread {
            // The close icon dismisses the dialog and finishes the activity, which also cancels
            // the "doFilter" tasks through finish().
            if (loadingDialog == null) {
                val contentView = LayoutInflater.from(this)
                    .inflate(LayoutRes.dialog_combine_progress, null, false)
                contentView.findViewById<View>(GalleryResourceIds.iv_dialog_close).setOnClickListener {
                    loadingDialog?.dismiss()
                    finish()
                }
                loadingDialog = CustomDialog(this, DensityUtils2.dp2px(this, 280f), 0).apply {
                    setCancelable(false)
                    setContentView(contentView)
                }
            }
            loadingDialog?.run {
                findViewById<View>(GalleryResourceIds.tv_dialog_tips).run {
                    if (this is TextView) {
                        // The tips string is followed by the raw number in parentheses, e.g.
                        // "Processing" with 40 gives "Processing(40)".
                        text = this@CombineTaskActivity.resources.getString(tips) + "(${progress})"
                    }
                }
                show()
            }
        }
    }

    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun updateProgress(progress: Int) {
        // e.g. progress 75 shows the task_processing text followed by "75%".
        binding.subtitleText.text =
            resources.getString(GalleryStringRes.task_processing) + progress.toString() + "%"
    }

    override fun onBackHome() {
        // Without ads the task's back-home action runs at once; with ads, placement "20" is shown
        // only when ready, and rewardAdListener runs the same action after it.
        if (!adEnabled) {
            preLoadTask?.getBackHomeAction()?.run()
            return
        }

        if (AdManager.canShowAd("20")) {
            AdManager.showAd("20", rewardAdListener)
        } else {
            preLoadTask?.getBackHomeAction()?.run()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the base back handling; in the template flow aigcViewModel is null, so
        // nothing is cancelled.
        aigcViewModel?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        adEnabled = !AppSpUtils.isVip(false)
        // VIP layout: widen both side spacers to the display margin and hide contentLayout.
        if (!adEnabled) {
            val width = DensityUtils2.getDimensionPixelSize(this, GalleryDimenRes.display_margin_width)
            binding.viewOne.layoutParams.width = width
            binding.viewTwo.layoutParams.width = width
            binding.contentLayout.visibility = View.GONE
        }
        // The top spacer is resized only when this activity's notch height differs from the stored
        // one.
        if (getStatusBarHeightNotch() != AppPaths.statusBarHeightNotch) {
            binding.viewFour.layoutParams.height = getStatusBarHeightNotch()
        }
        val screenWidth = DensityUtils2.getScreenWidth(applicationContext)
        // e.g. a 1080 px screen loads the background at 540 x 960 (540 / 0.5622189 ≈ 960.5,
        // truncated); screens narrower than 720 px skip the size override.
        if (screenWidth >= 720) {
            val width = screenWidth * 1f / 2
            val height = (width / 0.5622189f).toInt()
            Glide.with(this).load(DrawableRes.bg_combine_task).override(width.toInt(), height).centerCrop()
                .into(binding.imageFour)
        } else {
            Glide.with(this).load(DrawableRes.bg_combine_task).centerCrop().into(binding.imageFour)
        }

        // 50 MiB is 52,428,800 bytes; below that the activity closes before any task or creation
        // starts.
        if ((LayoutDirectionUtils.getAvailableSize()) < 50L * 1024 * 1024) {
            ToastUtil.showToast(this, GalleryStringRes.storage_insufficient)
            finish()
            return
        }

        binding.imageTwo.setOnClickListener {
            openSubscribePage()
        }

        if (null != templateItem) {
            // Exact float matches of 9/16 and 16/9 pick the matching preview view; every other
            // ratio uses the 1:1 view.
            val preImage: ImageView = when (templateItem!!.calcVideoRatio) {
                9f / 16f -> {
                    findViewById(GalleryResourceIds.image_9_16)
                }
                16 / 9f -> {
                    findViewById(GalleryResourceIds.image_16_9)
                }
                else -> {
                    findViewById(GalleryResourceIds.image_1_1)
                }
            }
            Glide.with(this).load(VibeBitmapServerUtil.getResizedUrl(templateItem!!.iconUrl))
                .placeholder(DrawableRes.placeholder_template).error(DrawableRes.placeholder_template).into(preImage)
            // The first true branch wins, so the category checks run in this order and isMv is
            // tested before the last one; an unmatched category leaves the task null and binds no
            // listeners.
            preLoadTask = when {
                //驱动
                isFaceDrivenTemplate() -> {
                    FaceDrivenPreloadTask(this, binding)
                }
                isFaceFusionTemplate() -> {
                    FaceFusionPreloadTask(this, binding)
                }
                isPictureTemplate() -> {
                    AiGcPreloadTask(this, binding)
                }

                isMv(templateItem!!.category) -> {
                    MvPreloadTask(this, binding)
                }

                isTencentTemplate() -> {
                    TencentDrivenPreloadTask(this, binding)
                }
                else -> null
            }
            preLoadTask?.bindListeners()
        } else {
            // Neither a template nor creation data was passed, so there is nothing to run.
            if (aigcCreationData == null) {
                Log.e(logTag, "$logTag::onCreate params error,finish")
                finish()
                return
            }
            // Scoped to this activity through ViewModelProvider, so it survives configuration
            // changes.
            aigcViewModel = ViewModelProvider(this)[AigcCreationViewModel::class.java]
            // The success callback gets the result path as it; a fusion_resource_path extra in the
            // intent takes precedence, and key_mv_from defaults to "aigc_creation".
            aigcViewModel?.startCreation(applicationContext, aigcCreationData!!, {
                ARouter.getInstance().build("/gallery/fusionpreview")
                    .withString(
                        "fusion_resource_path",
                        intent?.getStringExtra("fusion_resource_path") ?: it)
                    .withString("key_mv_from", intent?.getStringExtra("key_mv_from") ?: "aigc_creation")
                    .run {
                        RouterUtils.startPage(this, this@CombineTaskActivity, true)
                    }
            }, { tips, progress ->
                showProgressDialog(tips, progress)
            })
            // Observed with this activity as lifecycle owner, so subtitle updates stop once it is
            // destroyed.
            aigcViewModel?.progressLiveData()?.observe(this) {
                updateProgress(it)
            }
            binding.imageOne.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this).load(aigcCreationData!!.imgPath)
                .placeholder(DrawableRes.placeholder_template).error(DrawableRes.placeholder_template).into(binding.imageOne)
            binding.titleText.visibility = View.GONE
            // Acts as back, so onBackPressed also cancels the creation.
            binding.imageThree.setOnClickListener {
                if (!this.isActivityDestroy()) {
                    onBackPressed()
                }
            }
        }

        if (adEnabled) {
            // Placement "20" is loaded only when nothing is cached, so onBackHome has an ad ready
            // later.
            if (!AdManager.hasAdCache("20")) {
                AdManager.loadAd("20", null)
            }
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        // The banner is placed into coverLayout only when placement "25" allows it.
        if (AdManager.canShowBanner("25")) {
            AdManager.showBanner("25", bannerAdListener, binding.coverLayout)
        }
    }

    private fun openSubscribePage() {
        ARouter.getInstance()
            .build("/other/subscribe")
            .withString("open_from", "AIface_Loading").run {
                RouterUtils.startPage(this, this@CombineTaskActivity)
            }
    }

    private fun releaseBannerAd() {
        // Does nothing when ads are off; onResume calls it before it sets adEnabled to false.
        if (!adEnabled) {
            return
        }
        AdManager.destroyBanner("25")
    }

    private fun isPictureTemplate(): Boolean {
        // The category helpers compare with templateItem?, so all of them return false when no
        // item was passed.
        return templateItem?.category == 110
    }

    private fun isFaceFusionTemplate(): Boolean {
        return templateItem?.category == 103 ||
                templateItem?.category == 105
    }

    private fun isFaceDrivenTemplate(): Boolean {
        return templateItem?.category == 106
    }

    private fun isTencentTemplate(): Boolean {
        return templateItem?.category == 104
    }

    override fun finish() {
        // Every exit path goes through here, including the dialog close button and the storage
        // check, so tasks tagged "doFilter" are cancelled each time.
        super.finish()
        TaskDispatcher.cancelByTag("doFilter")
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseBannerAd()
    }

    override fun onPause() {
        super.onPause()
        // Page state is only recorded for the template flow, with the source page name given as it
        // stands.
        if (aigcCreationData == null) {
            PageStateManager.apply {
                markPaused(true)
                markInterrupted(true)
                setSourcePage("SpeedUpActivity")
            }
        }
        paused = true
        AdManager.pauseBanner("25")
    }

    override fun onResume() {
        super.onResume()
        // The user became VIP while away: drop the banner and apply the same layout as onCreate;
        // this runs once, since adEnabled is false afterwards.
        if (adEnabled && AppSpUtils.isVip(false)) {
            releaseBannerAd()
            binding.contentLayout.visibility = View.GONE
            val width = DensityUtils2.getDimensionPixelSize(this, GalleryDimenRes.display_margin_width)
            binding.viewOne.layoutParams.width = width
            binding.viewTwo.layoutParams.width = width
            adEnabled = false
        }

        if (paused && adEnabled) {
            paused = false
        }
        // The event type is checked in order: category 110 gives "picture", category 100 "MV",
        // creation data "activity", and anything else "face".
        EventReporter.onEvent(
            "template_process_loading_show",
            "type",
            if (isPictureTemplate()) {
                "picture"
            } else if (templateItem?.category == 100) {
                "MV"
            } else if (aigcCreationData != null) {
                "activity"
            } else "face"
        )
        // Pairs with pauseBanner in onPause.
        AdManager.resumeBanner("25")
    }

    override fun getTag() = "/gallery/facecombinetask"
}
