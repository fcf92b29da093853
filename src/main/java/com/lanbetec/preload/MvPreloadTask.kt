/*
 * Runs the preprocessing screen for an MV template and reports its progress to the hosting
 * activity. It checks whether the template material is present and downloads it through
 * LiveEventBus events if it is not. When the intent carries static elements, it then runs
 * ComponentAutoEffectJob, which drives progress through staticEditCallback and progressRunnable.
 * Without elements it animates straight to 100. Completion needs both isEditComponentFinish and
 * isUpdateProgressUI, set by different paths, before onLoadFinish or a dialog's dismiss listener
 * calls jumpToEdit, which opens the edit page or returns a result. Open give-up dialogs and a
 * paused page defer the jump.
 */
package com.lanbetec.preload

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.component.TaskInfo
import com.cydelor.base.databinding.LayoutBeatAlbumPreloadLayoutBinding
import com.cydelor.base.engine.ImageViewUtils
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.ResourceStateManager
import com.cydelor.base.other.FontHelper
import com.cydelor.base.recommend.RecoAlgorithm
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.CommonDialog
import com.cydelor.base.view.CustomSizeDialog
import com.cydelor.base.view.aitask.DialogType
import com.cydelor.base.view.aitask.TaskStateAlterDialog
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.GalleryCardBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MvPreloadTask(activity: FragmentActivity, val binding: GalleryCardBinding) :
    BasePreLoadTask(activity) {

    /**
     * 从模版主页或模版详情进入的预处理页面
     */
    private var isFromHome = false
    private var isAiGcType = false

    /**
     * One-shot LiveEventBus observers for the download. Each is registered with observeForever, so
     * it stays attached until removeAllCallbacks or its own handler removes it.
     */
    private var successObserver: Observer<String>? = null
    private var failedObserver: Observer<String>? = null
    private var progressObserver: Observer<String>? = null
    private var downloadStartObserver: Observer<String>? = null

    /**
     * Set by checkTemplateExists. When true, the effect owns the whole 0–100 range; otherwise the
     * download fills the first half and the effect maps into 50–100.
     */
    private var isTemplateExist = false
    /**
     * Guards successObserver against handling the same success id twice; startDownload resets it
     * before each attempt.
     */
    private var hasReceived = false
    /**
     * Segment counter for progressRunnable, running from 0 to the element count inclusive;
     * initMvData resets it to 0.
     */
    private var currentIndex = 0
    private var containerView: View? = null

    /**
     * The activity must implement ProgressHost, otherwise construction throws a
     * ClassCastException.
     */
    private val host: ProgressHost = activity as ProgressHost

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Split of 99 across elements, computed in initData. For example, 4 elements give 24 per part
     * and a remainder of 3, so the last segment lands on 24*4+3 = 99.
     */
    private var progressParts = 0
    private var progressRemainder = 0
    /**
     * Last value sent to the host. animateProgressTo reads it as the start point and to decide
     * whether to animate.
     */
    private var progress = 0

    private var giveUpDialog: CommonDialog? = null
    private var retryDialog: CommonDialog? = null
    private var aiGcExitDialog: Dialog? = null
    /**
     * Record whether a dialog was closed through its confirm button, so each dismiss listener can
     * tell a confirm from a cancel or back press. Each is reset every time its dialog is shown.
     */
    private var isClickGiveUp = false
    private var isClickRetry = false

    /** 换脸动效是否处理完成 */
    private var isEditComponentFinish = false

    /** 换脸动效是否已回调过进度 */
    private var isEffectProgressing = false

    /**
     * True once the progress display has reached its final step (the last progressRunnable segment
     * or the completed 100 animation). Together with isEditComponentFinish, it gates the jump to
     * the edit page.
     */
    private var isUpdateProgressUI = false

    /** 页面是否处于暂停状态 */
    private var isPaused = false

    /** 后台任务完成，在 onResume 中跳转到编辑页 */
    private var pendingJumpToEdit = false

    /**
     * Only one progress animation runs at a time; a new one or any exit path cancels it.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Coroutines launched here for the one-second delays are cancelled with the activity's
     * lifecycle.
     */
    private val lifecycleScope: LifecycleCoroutineScope by lazy {
        activity.lifecycleScope
    }
    private val ratio: Float by lazy {
        templateItem.calcVideoRatio
    }
    /**
     * If this is null or empty, initData returns early and no check, download or effect is
     * started.
     */
    private val resource: String? by lazy {
        templateItem.localPath
    }
    private val mElements: ArrayList<StaticElement>? by lazy {
        activity.intent.getParcelableArrayListExtra<StaticElement>("compound_elements_list")
    }
    /**
     * Accessing this inflates the preload layout and attaches it to binding.footerLayout. The
     * first access happens in initMvData.
     */
    private val clBinding: LayoutBeatAlbumPreloadLayoutBinding by lazy {
        LayoutBeatAlbumPreloadLayoutBinding.inflate(
            LayoutInflater.from(context), binding.footerLayout, true
        )
    }
    /**
     * Decides whether the effect job runs at all. It also decides whether download progress is
     * halved in progressObserver.
     */
    private val needStaticEditComponent: Boolean by lazy {
        !mElements.isNullOrEmpty()
    }

    private val fromValue: String? by lazy {
        activity.intent.getStringExtra("face_fusion_from")
    }

    /**
     * Receives events from ComponentAutoEffectJob after setCallback in initMvData and translates
     * them into progress, dialogs and the final jump.
     */
    private val staticEditCallback: ComponentAutoEffectJob.AutoEffectCallback =
        object : ComponentAutoEffectJob.AutoEffectCallback {
            override fun onProgress(progress: Int) {
                isEffectProgressing = true
                // If the material already existed, the effect owns the full range; otherwise it
                // maps into the upper half. For example, 40 becomes 40*0.5+50 = 70.
                if (isTemplateExist) {
                    updateProgress(progress)
                } else {
                    updateProgress((progress * 0.5f).toInt() + 50)
                }
            }

            // In background (AIGC) mode, the back-to-home button is shown so the user can leave
            // while the job continues; a task resumed from home first syncs the job's stored
            // progress.
            override fun onAigcReady() {
                if (isFromHome) {
                    updateProgress(ComponentAutoEffectJob.getProgress())
                }
                showBackToHome()
                EventReporter.onEvent("template_wait_background_show", "type", "MV")
            }

            override fun onFailed() {
                showErrorDialog(GalleryStringRes.effect_process_failed)
            }

            // Leaving AIGC mode restarts the timed segment animation from scratch. The removal
            // first prevents two copies of the runnable from being queued.
            override fun onAigcModeChanged(isAigc: Boolean) {
                isAiGcType = isAigc
                if (!isAigc) {
                    mainHandler.removeCallbacks(progressRunnable)
                    mainHandler.post(progressRunnable)
                }
            }

            override fun onFaceDetectFailed() {
                showErrorDialog(GalleryStringRes.face_detect_failed)
            }

            // Marks the effect done. In AIGC mode this finishes at once, or after a one-second
            // fill to 100 when the job never reported progress. In non-AIGC mode it finishes only
            // if progressRunnable already reached its last segment; otherwise progressRunnable
            // calls onLoadFinish itself when it gets there.
            override fun onComplete() {
                LogUtil.logE(
                    "xuuwj",
                    "onComplete mIsAiGcType\uff1a$isAiGcType mIsUpdateProgressUI:$isUpdateProgressUI"
                )
                isEditComponentFinish = true
                if (isAiGcType) {
                    if (aiGcExitDialog != null && aiGcExitDialog!!.isShowing) {
                        aiGcExitDialog?.dismiss()
                    }
                    if (giveUpDialog != null && giveUpDialog!!.isShowing) {
                        giveUpDialog?.dismiss()
                    }
                    if (isEffectProgressing) {
                        onLoadFinish()
                    } else {
                        animateProgressTo(100, 1000L)
                        lifecycleScope.launch {
                            delay(1000L)
                            updateProgress(100)
                            onLoadFinish()
                        }
                    }
                } else if (isUpdateProgressUI) {
                    onLoadFinish()
                }
            }
        }

    /**
     * Registered by successObserver after the download succeeds. It reacts only to a true payload,
     * meaning post-download processing has ended.
     */
    private val endObserver: Observer<Any> = Observer<Any> { o: Any? ->
        if (o as Boolean) {
            LogUtil.logE("xuuwj", "*****mEndObserver*******")

            // With elements to process, the download observers (including this one) are removed
            // and the effect job takes over progress from here.
            if (needStaticEditComponent) {
                removeAllCallbacks()
                initMvData()
                return@Observer
            }

            isEditComponentFinish = true
            isUpdateProgressUI = true
            // If the give-up dialog is open, the jump is left to its dismiss listener, which
            // checks the two flags set just above.
            if (giveUpDialog != null && giveUpDialog!!.isShowing) {
                return@Observer
            }

            jumpToEdit()
        }
    }

    /**
     * 按素材数量分段推进进度，每 1100ms 推进一段
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Runs once per segment, from index 0 to elemCount inclusive, so 4 elements give five
            // steps, 1100 ms apart.
            val elemCount = if ((mElements?.size ?: 0) > 0) mElements!!.size else 0
            if (currentIndex <= elemCount) {
                val progressTarget: Int
                val animDuration = 1100L
                if (isTemplateExist) {
                    progressTarget = progressParts * currentIndex + progressRemainder
                } else {
                    // Without preexisting material, the segment maps into 50–100. With 4 elements
                    // at index 2 this gives 50 + (24*2+3)*0.5 = 75.
                    progressTarget =
                        (50 + (progressParts * currentIndex + progressRemainder) * 0.5).toInt()
                }

                animateProgressTo(progressTarget, animDuration)
            }

            // The last segment stops the loop and marks the UI as done. It finishes immediately
            // only if the effect already reported onComplete.
            if (currentIndex == elemCount) {
                isUpdateProgressUI = true
                if (isEditComponentFinish) {
                    onLoadFinish()
                }
                return
            } else {
                currentIndex++
            }

            mainHandler.postDelayed(this, 1100L)
        }
    }

    /**
     * The back-to-home button stays hidden until the task enters background mode via
     * showBackToHome.
     */
    init {
        binding.backToHome.visibility = View.GONE
    }

    /**
     * Used after an effect error. It fully releases the job and hands the caller a backToDetail
     * extra with RESULT_OK so it can return to the detail page.
     */
    private fun backToDetail() {
        progressAnimator?.cancel()
        removeAllCallbacks()
        releaseEffectJob(true)
        // 设置返回结果为 RESULT_OK，并附带一个表示需要回到详情页的数据
        val backIntent = Intent().apply {
            putExtra("backToDetail", true)
        }
        activity.setResult(Activity.RESULT_OK, backIntent)
        // 结束当前的 Activity
        activity.finish()
    }

    /**
     * The current task info is read before the job is released, so it can be passed to the edit
     * page. Callers that came from home open the editor; otherwise the caller only gets RESULT_OK.
     */
    private fun jumpToEdit() {
        val info: TaskInfo? = ComponentAutoEffectJob.getCurrentTaskInfo()
        releaseEffectJob(false)
        LogUtil.logE("xuuwj", "jumpToEdit isFromHome:" + this.isFromHome)
        if (this.isFromHome) {
            FeatureManager.openEditPage(activity, info)
        } else {
            activity.setResult(Activity.RESULT_OK)
        }
        activity.finish()
    }

    /**
     * Abandons the task completely: it stops the UI updates, cancels any AIGC work and releases
     * the job with reallyRelease true.
     */
    private fun giveUpAndFinish() {
        progressAnimator?.cancel()
        removeAllCallbacks()
        ComponentAutoEffectJob.cancelAigcActions()
        releaseEffectJob(true)

        // 结束当前的 Activity
        activity.finish()
    }

    /**
     * Entry point reached from bindListeners. It sets the mode flags and segment split, then
     * starts the material check.
     */
    private fun initData() {
        if (this.resource.isNullOrEmpty()) {
            return
        }
        // Only the home/detail entry value marks the page as coming from home, and that entry
        // always starts in AIGC mode.
        if (!fromValue.isNullOrEmpty()) {
            this.isFromHome = fromValue == "arg_from_home_or_detail_to_pre_edit_mv"
            if (this.isFromHome) {
                isAiGcType = true
            }
        }

        // Runs only for a non-empty element list, so a division by zero cannot occur. With no
        // elements, both values stay 0.
        if (this.mElements != null && mElements!!.size > 0) {
            this.progressParts = 99 / mElements!!.size
            this.progressRemainder = 99 % mElements!!.size
            Log.e("xuuwj", "mProgressParts:" + this.progressParts + " mProgressRemainder:" + this.progressRemainder)
        }
        checkTemplateExists()
    }

    /**
     * successObserver and failedObserver are created only once and reused on retry, while
     * progressObserver is rebuilt on every call. All three are then registered again.
     */
    private fun registerLoadingStateObserver() {
        if (successObserver == null) {
            successObserver = Observer<String> { o: String? ->
                LogUtil.logI(
                    "ComponentTaskActivity", "receiver Load success observer " + o
                            + " --- templateId : " + this@MvPreloadTask.templateItem.resId
                            + " -- hasReceived : " + this@MvPreloadTask.hasReceived
                )
                // Success events are broadcast by id as strings, so only the event matching this
                // template's resId counts, and only the first one.
                if (this@MvPreloadTask.templateItem.resId.toString() == o && !this@MvPreloadTask.hasReceived) {
                    this@MvPreloadTask.hasReceived = true
                    successObserver?.let {
                        LiveEventBus.get("success_id", String::class.java).removeObserver(it)
                    }
                    // The success event only means the files arrived; the end of post-download
                    // processing is awaited separately through endObserver.
                    LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID")
                        .observeForever(endObserver)
                    val extra = this@MvPreloadTask.templateItem.extraObject
                    FontHelper.preloadFonts(extra?.resDep, "")
                }
            }
            // On a download failure, the observer detaches itself, shows a toast and offers a
            // retry. Retrying re-registers it through startDownload.
            failedObserver = Observer<String> {
                failedObserver?.let {
                    LiveEventBus.get("failed_id", String::class.java).removeObserver(it)
                }
                ToastUtils.show(
                    context, context.getString(GalleryStringRes.download_failed)
                )
                this.showRetryDialog()
            }
        }
        // The payload is a percentage string. When the effect will follow, it is halved; for
        // example, "60" becomes 30. The observer removes itself once it sees 100.
        progressObserver = Observer<String> { progressStr ->
            val rate = if (needStaticEditComponent) 0.5f else 1.0f
            val p = (Integer.parseInt(progressStr) * rate).toInt()
            this@MvPreloadTask.updateProgress(p)

            if (Integer.parseInt(progressStr) == 100) {
                progressObserver?.let {
                    LiveEventBus.get("progress_id", String::class.java).removeObserver(it)
                }
            }
        }
        LogUtil.logI("ComponentTaskActivity", "register Load success observer")
        LiveEventBus.get("success_id", String::class.java).observeForever(successObserver!!)
        LiveEventBus.get("failed_id", String::class.java).observeForever(failedObserver!!)
        LiveEventBus.get("progress_id", String::class.java).observeForever(progressObserver!!)

        LogUtil.log("registerLoadingStateObserver")
    }

    /**
     * Reports the first download-start event once, then unregisters. The payload is parsed as an
     * integer id for RecoAlgorithm.recordEvent.
     */
    private fun registerDownloadStartObserver() {
        downloadStartObserver = Observer<String> {
            val item = this@MvPreloadTask.templateItem
            // 上报资源下载开始事件
            EventReporter.onEvent(
                "template_start_download",
                "template", item.groupName + "_" + item.resId
            )
            // 上报下载事件
            RecoAlgorithm.recordEvent(
                "template_start_download",
                Integer.parseInt(it)
            )
            this@MvPreloadTask.removeDownloadStartObserver()
        }
        LiveEventBus.get("template_start_download", String::class.java)
            .observeForever(downloadStartObserver!!)
    }

    /**
     * Shared teardown for retry, finish and all exits. It clears everything queued on mainHandler,
     * including progressRunnable, and detaches every LiveEventBus observer this task may have
     * registered.
     */
    private fun removeAllCallbacks() {
        mainHandler.removeCallbacks(progressRunnable)
        mainHandler.removeCallbacksAndMessages(null)

        removeDownloadStartObserver()
        successObserver?.let {
            LiveEventBus.get("success_id", String::class.java).removeObserver(it)
        }
        failedObserver?.let {
            LiveEventBus.get("failed_id", String::class.java).removeObserver(it)
        }
        progressObserver?.let {
            LiveEventBus.get("progress_id", String::class.java).removeObserver(it)
        }
        LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID").removeObserver(endObserver)
        LogUtil.logE("xuuwj", "remove callback")
    }

    /**
     * 进度到达某个值，启用动画
     *
     * @param progressTarget 目标进度
     * @param animDuration   变化时长
     */
    private fun animateProgressTo(progressTarget: Int, animDuration: Long) {
        // A target at or below the current value (or a zero duration) is applied directly, so
        // progress can jump backwards, as retry does with 0.
        if (progressTarget <= progress || animDuration == 0L) {
            //不需要过度过程
            updateProgress(progressTarget)
            return
        }

        // Cancelling first keeps a previous animator from continuing to push older values through
        // updateProgress.
        progressAnimator?.cancel()

        val animator = ValueAnimator.ofInt(
            progress, progressTarget
        ).apply {
            duration = animDuration
            addUpdateListener { animation: ValueAnimator ->
                val animatedValue = animation.animatedValue as Int
                updateProgress(animatedValue)
            }
        }
        animator.start()
        progressAnimator = animator
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise the dialog is built on the UI thread,
     * since effect callbacks may arrive from elsewhere.
     */
    private fun showErrorDialog(res: Int) {
        if (ImageViewUtils.isActivityDestroyed(activity)) {
            return
        }
        activity.runOnUiThread {
            val contentView =
                LayoutInflater.from(context).inflate(LayoutRes.dialog_tip, null, false)
            val dialog = CustomSizeDialog(
                activity,
                DensityUtils2.dp2px(context, 280f),
                0
            )
            dialog.setCancelable(false)
            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            contentView.findViewById<TextView>(GalleryResourceIds.tv_ok).apply {
                setText(GalleryStringRes.ok)
                setOnClickListener(
                    DismissClickListener(dialog)
                )
            }
            // Every way of closing this dialog, including the OK button, routes back to the detail
            // page.
            dialog.setOnDismissListener {
                this@MvPreloadTask.backToDetail()
            }
            val textView = dialog.findViewById<View?>(GalleryResourceIds.tv_tip_content) as? TextView
            textView?.setText(activity.getString(res))
            dialog.show()
        }
    }

    private fun removeDownloadStartObserver() {
        downloadStartObserver?.let {
            LiveEventBus.get("template_start_download", String::class.java).removeObserver(it)
        }
    }

    /**
     * The single place where progress changes. It keeps the cached value in step with what the
     * host shows.
     */
    private fun updateProgress(progress: Int) {
        this.progress = progress
        notifyProgress(progress)
    }

    private fun registerObservers() {
        registerLoadingStateObserver()
        registerDownloadStartObserver()
    }

    /**
     * The material check answers through a callback, and everything after this point runs inside
     * it.
     */
    private fun checkTemplateExists() {
        ResourceStateManager.getInstance().checkTemplateMaterial(templateItem, context) {
            isTemplateExist = templateItem.isTemplateExist()
            if (isTemplateExist) {
                // When the material is already present, the element case starts the effect at
                // once. The plain case fakes a one-second fill to 100 and then jumps, unless the
                // give-up dialog is open.
                if (needStaticEditComponent) {
                    initMvData()
                } else {
                    animateProgressTo(100, 1000L)
                    lifecycleScope.launch {
                        delay(1000L)
                        updateProgress(100)
                        isUpdateProgressUI = true
                        isEditComponentFinish = true
                        if (giveUpDialog != null) {
                            if (!giveUpDialog!!.isShowing) {
                                jumpToEdit()
                            }
                        } else {
                            jumpToEdit()
                        }
                    }
                }
            } else {
                // Missing material and no network lead straight to the retry dialog instead of a
                // failed download.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showRetryDialog()
                } else {
                    startDownload()
                }
            }
        }
    }

    /**
     * Stops all timers and observers and pins progress at 100 before deciding whether to jump.
     */
    private fun onLoadFinish() {
        this.removeAllCallbacks()
        progressAnimator?.cancel()
        this.updateProgress(100)

        // Outside AIGC mode, an open give-up dialog defers the jump to its dismiss listener.
        if (!this.isAiGcType) {
            if (giveUpDialog != null && giveUpDialog!!.isShowing) {
                return
            }
        }

        // The flag is set before checking isPaused, so a finish that arrives while paused is
        // carried out by onResume.
        pendingJumpToEdit = true
        if (!this.isPaused) {
            this.jumpToEdit()
        }
    }

    private fun releaseEffectJob(reallyRelease: Boolean) {
        ComponentAutoEffectJob.detachStaticEditView()
        ComponentAutoEffectJob.release(reallyRelease)
    }

    /**
     * Resetting hasReceived lets the fresh success event be accepted. Observers are registered
     * before loading starts so no early event is missed.
     */
    private fun startDownload() {
        this.hasReceived = false
        this.registerObservers()

        ResourceStateManager.getInstance().loadTemplateFiles(this.templateItem, context)
    }

    /**
     * Sets up the effect job on the lazily inflated container. It is called from
     * checkTemplateExists or endObserver, and resets the segment state each time.
     */
    protected fun initMvData() {
        LogUtil.logE("xuuwj", "initMvData")
        currentIndex = 0
        isUpdateProgressUI = false
        val job = ComponentAutoEffectJob
        var info = job.getCurrentTaskInfo()
        // A missing current task is replaced by a new TaskInfo built from this template and its
        // elements.
        if (info == null) {
            info = TaskInfo(this.templateItem, this.mElements)
        }

        containerView = clBinding.rootLayout

        val cv = containerView ?: return

        // Coming from home, the job may already be running, so the page only reattaches: it binds
        // the hidden container and syncs progress. If the job already completed, it finishes
        // immediately.
        if (this.isFromHome) {
            showBackToHome()
            job.setCallback(staticEditCallback)
            job.bindLayoutContainer(cv)
            cv.visibility = View.INVISIBLE

            when {
                job.isTaskPending() -> {
                    updateProgress(job.getProgress())
                }

                job.isTaskCompleted() -> {
                    updateProgress(100)
                    isEditComponentFinish = true
                    onLoadFinish()
                }
            }
        } else {
            job.setTaskInfo(info)
            job.setCallback(staticEditCallback)
            job.initWithContainerView(cv)
        }
    }


    /**
     * Unlike the other exits, this only detaches the static edit view and does not release the job
     * before navigating home.
     */
    fun jumpToHome() {
        ComponentAutoEffectJob.detachStaticEditView()

        val postcard: Postcard = ARouter.getInstance()
            .build("/home/main")
            .withFlags(67108864)
        RouterUtils.navigate(postcard, activity)
        activity.finish()
    }

    protected fun onProgressReset(model: Int) {
    }

    /**
     * Created once. The callback ignores clicks once the effect has finished. Type 0 gives up; any
     * other type goes home and keeps the task running in the background.
     */
    fun showAiGcExitDialog() {
        if (this.aiGcExitDialog == null) {
            this.aiGcExitDialog = TaskStateAlterDialog(activity, DialogType.Retain) { clickType ->
                if (!this@MvPreloadTask.isEditComponentFinish) {
                    if (clickType == 0) {
                        ComponentAutoEffectJob.cancelAigcActions()
                        EventReporter.onEvent(
                            "template_preprocess_popup_click",
                            "cause",
                            "give_up"
                        )
                        this@MvPreloadTask.giveUpAndFinish()
                    } else {
                        EventReporter.onEvent(
                            "template_preprocess_popup_click",
                            "cause",
                            "wait_in_background"
                        )
                        this@MvPreloadTask.jumpToHome()
                    }
                }
            }
        }
        this.aiGcExitDialog?.show()

        EventReporter.onEvent("template_preprocess_popup_show")
    }

    /**
     * Makes the back-to-home button visible. This also switches onLoadingBack to the AIGC exit
     * dialog.
     */
    fun showBackToHome() {
        this.binding.backToHome.also { backToHomeView ->
            backToHomeView.visibility = View.VISIBLE
            backToHomeView.setOnClickListener {
                // 日志代码
                EventReporter.onEvent("template_preprocess_home_click")
                EventReporter.onEvent(
                    "template_wait_background_click",
                    "type", "MV"
                )
                this@MvPreloadTask.jumpToHome()
            }
        }
    }

    /**
     * Built once and reused; isClickGiveUp is reset on every show so the dismiss listener can tell
     * a confirm from a cancel.
     */
    fun showGiveUpDialog() {
        if (this.giveUpDialog == null) {
            this.giveUpDialog = CommonDialog(activity)

            val contentView = LayoutInflater.from(activity).inflate(LayoutRes.dialog_confirm, null, false)
            giveUpDialog?.setContentView(contentView)

            val tv_title = giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_title)
            tv_title?.text = activity.getString(GalleryStringRes.give_up_title)

            val tv_confirm = giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_confirm)
            tv_confirm!!.text = activity.getString(GalleryStringRes.give_up)

            giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_cancel)!!
                .setOnClickListener {
                    this.isClickGiveUp = false
                    giveUpDialog?.dismiss()
                }
            tv_confirm.setOnClickListener {
                // 处理点击事件，触发放弃预处理任务的逻辑

                this@MvPreloadTask.isClickGiveUp = true
                giveUpDialog?.dismiss()
                progressAnimator?.cancel()
                this@MvPreloadTask.giveUpAndFinish()
            }

            // A cancel or back press resumes the flow. If both completion flags were set while the
            // dialog was open, the deferred jump happens here.
            giveUpDialog!!.setOnDismissListener {
                Log.e(
                    "xuuwj",
                    "mIsClickGiveUp:" + this@MvPreloadTask.isClickGiveUp + " mProgress:" + progress + " mIsEditComponentFinish:" + this@MvPreloadTask.isEditComponentFinish + " mIsUpdateProgressUI:" + this@MvPreloadTask.isUpdateProgressUI
                )
                if (!this@MvPreloadTask.isClickGiveUp) {
                    if (this@MvPreloadTask.isEditComponentFinish && this@MvPreloadTask.isUpdateProgressUI) {
                        this@MvPreloadTask.jumpToEdit()
                    }
                }
            }
        }

        this.isClickGiveUp = false
        giveUpDialog?.show()
    }

    /**
     * Built once and reused. isClickRetry is cleared on every show, so any dismissal other than a
     * successful retry finishes the page.
     */
    fun showRetryDialog() {
        if (this.retryDialog == null) {
            this.retryDialog = CommonDialog(activity)

            val contentView =
                LayoutInflater.from(context).inflate(LayoutRes.dialog_confirm, null, false)
            retryDialog?.setContentView(contentView)

            val tv_title = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_title)
            tv_title?.text = activity.getString(GalleryStringRes.retry_title)

            val tv_measagge = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_message)
            tv_measagge?.text = activity.getString(GalleryStringRes.retry_message)


            val tv_confirm = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_confirm)
            tv_confirm!!.text = activity.getString(GalleryStringRes.retry)

            val tv_cancelClick = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_cancel)
            tv_cancelClick!!.setOnClickListener(
                { retryDialog?.dismiss() }
            )
            // Without network, the dialog stays open with a toast. Otherwise the observers are
            // cleared, progress restarts at 0 and the download begins again.
            tv_confirm.setOnClickListener(View.OnClickListener { v: View? ->
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(
                        context, context.getString(GalleryStringRes.network_unavailable)
                    )
                    return@OnClickListener
                }
                this@MvPreloadTask.isClickRetry = true
                retryDialog?.dismiss()
                this@MvPreloadTask.removeAllCallbacks()
                this@MvPreloadTask.onProgressReset(0)
                this@MvPreloadTask.updateProgress(0)
                this@MvPreloadTask.startDownload()
            })

            retryDialog!!.setOnDismissListener {
                if (!this@MvPreloadTask.isClickRetry) {
                    this@MvPreloadTask.giveUpAndFinish()
                }
            }
        }

        this.isClickRetry = false
        retryDialog?.show()
    }

    /**
     * Forwards every progress value to the hosting activity through ProgressHost.
     */
    fun notifyProgress(i: Int) {
        host.updateProgress(i)
    }

    override fun bindListeners() {

        binding.imageThree.setOnClickListener {
            this@MvPreloadTask.onLoadingBack()
        }
        initData()
    }

    /**
     * Back handling: outside AIGC mode it always asks to give up. In AIGC mode it offers the
     * background exit dialog only once the back-to-home button is visible.
     */
    override fun onLoadingBack() {
        if (!this.isAiGcType) {
            this.showGiveUpDialog()
        } else {
            if (binding.backToHome.visibility == View.VISIBLE) this.showAiGcExitDialog() else this.showGiveUpDialog()
        }
    }

    /**
     * Notifies the job of the state change, stops all timers and observers, and unregisters this
     * task from the activity lifecycle.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ComponentAutoEffectJob.onStaticEditStateChanged(true)
        progressAnimator?.cancel()
        removeAllCallbacks()
        activity.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        isPaused = true
        // In AIGC mode, the task info is persisted on pause so the job can be resumed later.
        if (this.isAiGcType) {
            ComponentAutoEffectJob.persistTaskInfo()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        isPaused = false

        val item = this.templateItem
        // 打点
        EventReporter.onEvent(
            "template_preprocess_show",
            "template", item.groupName + "_" + item.resId
        )

        // Carries out a finish that arrived while paused, then clears the pending flag.
        if (pendingJumpToEdit) {
            jumpToEdit()
        }
        pendingJumpToEdit = false
    }

    /**
     * Only dismisses its dialog; the dialog's own dismiss listener decides what happens next.
     */
    private class DismissClickListener(private val dialog: CustomSizeDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog?.dismiss()
        }
    }
}
