/*
 * Shows the share page after a template result has been saved. onCreate reads the output path or
 * photo list, the template metadata and the source tag (mvFrom) from the intent, and reports a
 * save event. It finishes with a toast if there is no path. Otherwise initShareView builds either
 * a plain ShareVideoPlayView or a NewStyleShareView backed by RecoAlgorithm recommendations; both
 * copy a hashtag to the clipboard and, except for my_story, post a toast dialog after layout. The
 * activity registers with RecommendActivityManager on create and leaves it in finish, while pause,
 * resume and destroy update PageFlowManager flags, report events and unregister the forever
 * observer.
 */
package com.cydelor.edit.save

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanrovo.compoent.cloudalgo.common.ScreenUtil
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.adapter.TemplateListAdapter
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.billing.Starter
import com.cydelor.base.bean.TemplateGroup
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PageFlowManager
import com.cydelor.base.other.PerfMonitor
import com.cydelor.base.recommend.RecoAlgorithm
import com.cydelor.base.recommend.RecommendActivityManager
import com.cydelor.base.util.RateDialogUtil
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.util.buildShareTag
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.edit.StringRes
import com.cydelor.edit.databinding.ActivityNewSaveBinding
import com.cydelor.edit.save.view.NewStyleShareView
import com.cydelor.edit.save.view.ShareVideoPlayView
import com.cydelor.edit.save.view.ToastDialog
import com.cydelor.mediabridgelib.util.CommonUtil

/**
 * 融合分享界面
 */
@Route(path = "/edit/combineshare")
class CombineShareActivity : BaseEditActivity(), Starter {
    /**
     * Assigned in onCreate before any early finish, so onPause and onDestroy can read it even when
     * the page closes at once.
     */
    private lateinit var binding: ActivityNewSaveBinding
    private val tag: String = "CombineShareActivity"
    /**
     * Path of the output to share; it is replaced by the last entry of photoPaths when that list
     * is passed, and the page finishes if it ends up null or empty.
     */
    private var mvPath: String? = null
    /**
     * Set only when the intent carries a photo path list; showVideoPage forces it non-null for the
     * aigc_roop_edit source, so that source needs the list.
     */
    private var photoPaths: List<String>? = null
    /**
     * Source tag that selects which share view initShareView builds, the start button behaviour
     * and the reported event fields.
     */
    private var mvFrom: String? = null
    /**
     * Kept so onDestroy can remove the observer from initListeners, since observeForever is not
     * bound to the lifecycle.
     */
    private var dislikeObserver: Observer<Any>? = null

    private var templateRatio: Float = AppPaths.aspectRatio
    private var templateId: String = "0"
    private var templateGroup: String = "0"
    private var templateCategory = 0
    private var shareView: NewStyleShareView? = null
    /**
     * Consulted by onResume together with resumeHandled to decide whether to report the share
     * event and run a deferred action.
     */
    private var pendingOnResume: Runnable? = null
    private var resumeHandled = false
    /**
     * Lazy, so it must first be read after onCreate has loaded the intent extras; e.g. group
     * "Summer Fun" with id "12" gives "Summer_Fun_12".
     */
    private val templateName by lazy { "${templateGroup.replace(" ", "_")}_$templateId" }


    private fun prepareTemplatePath(templatePath: String) {
    }

    override fun finish() {
        // Pairs with addActivity in onCreate.
        RecommendActivityManager.removeActivity(this)
        super.finish()
    }

    override fun getTag(): String {
        return "/edit/combineshare"
    }

    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 569 is handled; its result may lead to the rate dialog through
        // checkShareResultCount.
        if (requestCode == 569) {
            checkShareResultCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PerfMonitor.stopTrace("gx-custom-aigc-perf")
        RecommendActivityManager.addActivity(this)
        binding = ActivityNewSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mvPath = intent.getStringExtra("key_mv_path")
        // When a photo list is passed, its last photo becomes mvPath, so the null-or-empty check
        // below covers both inputs.
        val photoPathList = intent.getStringArrayListExtra("intent_photo_path")
        if (photoPathList != null) {
            photoPaths = photoPathList
            mvPath = photoPaths!!.last()
        }
        LogUtil.d(tag, "To share $mvPath.")
        mvFrom = intent.getStringExtra("key_mv_from")
        templateRatio = intent.getFloatExtra("template_ratio", AppPaths.aspectRatio)
        templateId = intent.getStringExtra("template_id") ?: "0"
        templateGroup = intent.getStringExtra("template_group") ?: "0"
        templateCategory = intent.getIntExtra("template_category", 0)
        //使用的模板类型上报：face、MV、picture
        if ("edit_page" == mvFrom) {
            when (templateCategory) {
                100 -> {
                    EventReporter.onEvent(
                        "template_save_success", "type", "MV"
                    )
                }

                110 -> {
                    EventReporter.onEvent(
                        "template_save_success", "type", "picture"
                    )
                }

                else -> {
                    EventReporter.onEvent(
                        "template_save_success", "type", "face"
                    )
                }
            }
        }

        // Closes the page before any view is built when there is nothing to share.
        if (mvPath.isNullOrEmpty()) {
            ToastUtil.showToast(this, StringRes.fileInvalidTip)
            finish()
            return
        }

        // Applies the notch height to the top spacer unless it still holds the
        // AppPaths.initialIndex value.
        if (statusBarHeightNotch != AppPaths.initialIndex) {
            binding.viewTopNotchTool.layoutParams.height = statusBarHeightNotch
        }

        hideLoading()
        binding.ivIconEnd.setOnClickListener { onBackPressed() }
        mvPath?.let {
            prepareTemplatePath(it)
        }
        if (AppSpUtils.salesPromotionOpened) {
            EventReporter.onEvent("share_banner_show")
        }
        initShareView()
        initListeners()
        // Non-VIP users get ad scene 16 shown, unless it is already loading.
        if (!AppSpUtils.getVip(false)) {
            if (!AdManager.isSceneLoading("16")) {
                AdManager.showScene("16", null)
            }
        }
    }

    override fun onDestroy() {
        // Marks the share page as left and drops holder 0 from the shared adapter map before the
        // base class tears down.
        PageFlowManager.setLeftSharePage(true)
        binding.pbLoading.cancelAnimation()
        TemplateListAdapter.getHolderMap().remove(0)
        dislikeObserver?.apply {
            LiveEventBus.get<Any>("event_refresh_dislike").removeObserver(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        // For the aigc_roop_edit source the page already counts as left on pause; every pause
        // records the paused flag and this page's name.
        if (isAigcRoopEdit) {
            PageFlowManager.setLeftSharePage(true)
        }
        PageFlowManager.setPaused(true)
        PageFlowManager.setLastPageName("CombineShareActivity")
        if (binding.pbLoading.isAnimating) {
            binding.pbLoading.pauseAnimation()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(tag, "onResume. ${pendingOnResume != null}")
        // Copied to a local so the null check and run() act on one value; the field is cleared
        // below, so a deferred action runs at most once.
        val pendingOnResume = pendingOnResume
        if (pendingOnResume != null) {
            reportShareOnResume()
            pendingOnResume.run()
        } else {
            // Without a pending action, the event is reported only while resumeHandled is false.
            if (!resumeHandled) {
                reportShareOnResume()
            }
        }
        this.pendingOnResume = null
        setResult(RESULT_OK)
    }

    /**
     * Wraps RecoAlgorithm.recoList in a group stamped with the current time in seconds. After
     * hiding the loading animation, an empty list falls back to the plain video page; otherwise
     * the recommendation page is built.
     */
    private fun fetchRecommendList() {
        val groupData = TemplateGroup().also {
            it.createTime = (System.currentTimeMillis() / 1000).toInt()
            it.groupName = "algorithm"
            it.resourceList = ArrayList()
            it.resourceList!!.addAll(RecoAlgorithm.recoList)
        }
        if (groupData.resourceList.isNullOrEmpty()) {
            LogUtil.d(tag, "zj::fetchRecommendList data null")
            hideLoading()
            showVideoPage()
        } else {
            LogUtil.d(tag, "zj::fetchRecommendList data is not null")
            hideLoading()
            initNewSharePage(groupData)
        }
    }

    /**
     * aigc_roop_edit and my_story always get the plain video page; other sources go through the
     * recommendation check.
     */
    private fun initShareView() {
        // Without a source page nothing is shown
        when (mvFrom ?: return) {
            "aigc_roop_edit", "my_story" -> {
                showVideoPage()
            }

            else -> {
                fetchRecommendList()
            }
        }
    }

    private val isAigcRoopEdit: Boolean
        get() {
            return "aigc_roop_edit" == mvFrom
        }

    /**
     * Chooses "face" rather than "MV" for the cause field of the share_onresume event.
     */
    private val isFaceMode: Boolean
        get() {
            return "FaceDriven" == mvFrom
                    || "FaceFusion" == mvFrom
                    || "Mainpage_FaceFusion" == mvFrom
                    || "Preview_FaceFusion" == mvFrom
        }

    /**
     * Shows the rate dialog only when the stored share count is 0 and the network is available,
     * then stores 1 so this path does not show it again.
     */
    private fun checkShareResultCount() {
        val count = AppSpUtils.getShareCount(0)
        Log.d("crj", "onActivityResult: count = $count")
        if (count == 0 && CommonUtil.isNetworkAvailable(this)) {
            RateDialogUtil.showRateDialog(this, false, AppSpUtils.getShareDialogType(0))
            AppSpUtils.setShareCount(1)
        }
    }

    /**
     * Replaces the container content with a NewStyleShareView given the same path, name, source
     * and ratio, registers it as a lifecycle observer, and passes a lambda that reads the root
     * height.
     */
    private fun initNewSharePage(recoData: TemplateGroup) {
        binding.frameContainer.removeAllViews()
        val view = NewStyleShareView(this)
        shareView = view
        view.playVideo(mvPath!!, templateName, mvFrom, templateRatio)
        view.releasePlayer()
        view.updatePlayback(false, true)
        view.bindTemplateGroup(recoData) { binding.root.height }
        lifecycle.addObserver(view)
        binding.frameContainer.addView(view)
        view.setScrollListener(object : NewStyleShareView.ScrollListener {
            override fun onScrollOffset(offset: Int, height: Int) {
                // Offset over height gives a fade capped at 1: offset 150 of height 300 gives 0.5
                // for both titles, while offset 600 gives title 1 and suggestion 0.
                var percent = offset / height.toFloat()
                if (percent > 1) {
                    percent = 1f
                }
                binding.title.alpha = percent
                binding.titleSuggest.alpha = 1 - percent
            }
        })

        if (mvFrom != "my_story") {
            // Posted so it runs after layout, when the view can report its center Y for the
            // dialog.
            binding.frameContainer.post(CenterScrollTask(view, this, recoData))
        }

        copyHashtag()
    }

    private fun copyHashtag() {
        // 复制 hashtag
        try {
            // Any clipboard exception is caught so page setup continues.
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("hashtag", buildShareTag(this@CombineShareActivity))
            cm.setPrimaryClip(mClipData)
        } catch (e: Exception) {
        }
    }

    private fun hideLoading() {
        val lottieView = binding.pbLoading
        // Acts only while animating, so an animation that has already stopped keeps its current
        // visibility.
        if (lottieView.isAnimating) {
            lottieView.cancelAnimation()
            lottieView.visibility = View.GONE
        }
    }

    private fun showShareDialog(centerPointY: Int) {
        // Posted calls can arrive after the activity is destroyed; the dialog is skipped then.
        if (isActivityDestroyed()) {
            return
        }

        val toastDialog = ToastDialog(centerPointY, this, object : ToastDialog.ToastListener {
            override fun canAutoDismiss(): Boolean {
                // Lets the dialog dismiss itself once the activity is destroyed.
                return this@CombineShareActivity.isActivityDestroyed()
            }
        })
        toastDialog.show()
    }

    private fun showVideoPage() {
        binding.frameContainer.removeAllViews()
        val view = ShareVideoPlayView(this)
        val paths =
            if (isAigcRoopEdit) photoPaths!! else listOf(mvPath!!)
        view.setData(paths, templateName, mvFrom, templateRatio, !isAigcRoopEdit)
        view.initShareChannels()
        view.setUpPreview(true, true)
        lifecycle.addObserver(view)
        binding.frameContainer.addView(view)
        copyHashtag()
        // Reads the source from the intent again; for aigc_creation the hashtag is hidden even
        // though it was already copied.
        if ("aigc_creation" == intent?.getStringExtra("key_mv_from")) {
            view.hideHashtag()
        }

        if (mvFrom != "my_story") {
            // The dialog is centered at half the screen height, e.g. 1200 on a 2400 px screen.
            binding.frameContainer.post {
                showShareDialog(
                    ScreenUtil.getScreenHeight(
                        this
                    ) / 2
                )
            }
        }
    }

    private fun initListeners() {
        // Dislike events refresh the recommended templates; shareView stays null on the plain
        // video page, so there they do nothing.
        dislikeObserver = Observer<Any> { shareView?.refreshTemplates() }.apply {
            LiveEventBus.get<Any>("event_refresh_dislike").observeForever(this)
        }
        // Back-home events reuse the start button's click handling.
        LiveEventBus.get<Any>("event_face_fusion_back_home").observe(this, Observer {
            binding.ivIconStart.performClick()
        })
        binding.ivIconStart.setOnClickListener {
            // aigc_roop_edit opens home tab 1 with CLEAR_TOP instead of going back; other sources
            // flag a back press and call onBackPressed.
            if (isAigcRoopEdit) {
                PageFlowManager.setHomeTab(1)
                val postcard =
                    ARouter.getInstance().build("/home/main")
                        .withString("open_from", "COMBINESHARE")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                RouterUtils.navigate(postcard, this, true)
                return@setOnClickListener
            }
            PageFlowManager.setBackPressed(true)
            onBackPressed()
        }
    }

    /**
     * When run, it shows the dialog at the share view's center Y.
     */
    private class CenterScrollTask(
        private val view: NewStyleShareView, private val activity: CombineShareActivity,
        recoData: TemplateGroup?
    ) : Runnable {

        override fun run() {
            activity.showShareDialog(view.getCenterPointY())
        }
    }

    /**
     * aigc_roop_edit reports only roop_share_show; other sources send the template id, the face or
     * MV cause, the source (mystory_save, banner or other) and the category type mapped as in
     * onCreate.
     */
    private fun reportShareOnResume() {
        if (isAigcRoopEdit) {
            EventReporter.onEvent("roop_share_show")
        } else {
            val finalTemplateId: String = templateId
            val mvName = if (isFaceMode) "face" else "MV"
            var modeType = "face"
            when (templateCategory) {
                100 -> modeType = "MV"
                110 -> modeType = "picture"
            }
            val source = if ("my_story" == mvFrom) {
                "mystory_save"
            } else if (AppSpUtils.salesPromotionOpened) "banner" else "other"
            EventReporter.onEvent(
                "share_onresume", mapOf(
                    "cause" to mvName,
                    "templates" to finalTemplateId,
                    "from" to source,
                    "type" to modeType
                )
            )
        }
    }
}
