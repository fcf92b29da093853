/*
 * Shows a progress screen that prepares a template before the editor opens, and finishes with a
 * result or opens the edit page. It reads the template and element list from the intent and asks
 * ResourceStateManager whether the material is present. If the material is missing, it downloads
 * it and follows success, failure and progress events on LiveEventBus. Once the material is ready,
 * templates with static elements go to ComponentAutoEffectJob, whose callback drives the bar and
 * completion; templates without elements animate to 100 and move on. The flags editFinished and
 * updatingProgress must both be set before an open give-up dialog's dismissal triggers the jump to
 * the editor.
 */
package com.lanbetec.preload

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.billing.Starter
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.component.TaskInfo
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.ResourceStateManager
import com.cydelor.base.other.FontHelper
import com.cydelor.base.recommend.RecoAlgorithm
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.util.VibeBitmapServerUtil
import com.cydelor.base.view.CommonDialog
import com.cydelor.base.view.ContentDialog
import com.cydelor.base.view.aitask.DialogType
import com.cydelor.base.view.aitask.TaskStateAlterDialog
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.ActivityComponentTaskBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/gallery/preedit")
class ComponentTaskActivity : BaseEditActivity(), Starter {

    /**
     * Share of 99 given to each element, with progressRemainder holding what is left over; both
     * are set in readIntentExtras. For example, 4 elements give 24 each with remainder 3.
     */
    private var partProgress = 0
    private var progressRemainder = 0
    /**
     * Last value pushed to the bar; applyProgress skips repeats, and animateProgressTo starts its
     * animation from this value.
     */
    private var progress = 0
    private var giveUpDialog: CommonDialog? = null
    private var retryDialog: CommonDialog? = null
    private var exitDialog: Dialog? = null
    /**
     * Lets the give-up dialog's dismiss listener tell a dismissal from the confirm button apart
     * from continuing.
     */
    private var giveUpClicked = false
    /**
     * Unless the retry button set this, dismissing the retry dialog exits the screen.
     */
    private var retryClicked = false
    private var editFinished = false
    /**
     * Set by a home-or-detail source in readIntentExtras and updated by onAigcModeChanged; it
     * changes pause, back-press and completion handling.
     */
    private var aiGcType = false
    private var fromHome = false
    /**
     * Picks which preview ImageView receives the template icon.
     */
    private var compoundRatio = AppPaths.aspectRatio
    private var compoundResource: String? = null
    private var elements: ArrayList<StaticElement>? = null
    private var progressAnimator: ValueAnimator? = null
    private var templateItem: TemplateItem? = null

    /**
     * The observers are kept in fields so they can later be removed by identity.
     */
    private var successObserver: Observer<String>? = null
    private var failedObserver: Observer<String>? = null
    private var progressObserver: Observer<String>? = null
    private var downloadStartObserver: Observer<String>? = null

    private var templateExists = false
    /**
     * Makes the success observer act only once per load; startLoading resets it so a retry can
     * receive a new success.
     */
    private var hasReceived = false
    /**
     * Step counter for progressRunnable; initMvData resets it to 0.
     */
    private var elementIndex = 0

    /**
     * Set once the bar has reached its final step; paired with editFinished before a deferred jump
     * to the editor.
     */
    private var updatingProgress = false

    private val binding by lazy {
        ActivityComponentTaskBinding.inflate(layoutInflater)
    }

    private var effectView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val widthPixels = DensityUtils2.getScreenWidth(applicationContext)
        // Wide screens load the background at half width, with height from the 0.5622189 ratio:
        // 1080 px gives 540 by 960.
        if (widthPixels >= 720) {
            val targetWidth = 1.0f * widthPixels / 2
            val targetHeight = targetWidth / 0.5622189f
            Glide.with(this).load(DrawableRes.pre_edit_background)
                .override(targetWidth.toInt(), targetHeight.toInt())
                .centerCrop()
                .into(binding.iconImage)
        } else {
            Glide.with(this).load(DrawableRes.pre_edit_background).centerCrop().into(binding.iconImage)
        }
        // Notched screens take the top spacer height from a dimension resource.
        if (DisplayUtils.isNotchScreen(this)) {
            val params = binding.topMarginView.layoutParams
            params.height = DensityUtils2.getDimensionPixelSize(this, GalleryDimenRes.top_margin_height)
        }
        binding.thumbnailImage.setOnClickListener {
            showGiveUpDialog()
        }
        // May finish the activity at once; otherwise it starts the template check.
        readIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        // Reports a show event on every resume, keyed as group name, underscore, resource id.
        templateItem?.apply {
            EventReporter.trackEventWithParam(
                "template_preprocess_show",
                "template",
                groupName + "_" + resId,
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // In AIGC mode the job's task info is persisted on every pause.
        if (aiGcType) {
            ComponentAutoEffectJob.persistTaskInfo()
        }
    }

    override fun onDestroy() {
        // The job is told that the static edit state changed, and all bus observers and handler
        // callbacks are removed before super runs.
        ComponentAutoEffectJob.onStaticEditStateChanged(true)
        unregisterObservers()
        super.onDestroy()
    }

    private fun registerObservers() {
        registerLoadingStateObserver()
        registerDownloadStartObserver()
    }

    /**
     * Asynchronous check; the callback picks the path. Ready material goes to initMvData if there
     * are elements, or else a one-second run to 100. Missing material offline shows the retry
     * dialog; otherwise startLoading downloads it. templateItem is non-null here because
     * readIntentExtras returns early when it is null.
     */
    private fun checkTemplateExists() {
        ResourceStateManager.getInstance().checkTemplateMaterial(templateItem!!, applicationContext) {
            templateExists = templateItem?.isTemplateExist() == true
            if (templateExists) {
                if (hasStaticElements()) {
                    initMvData()
                } else {
                    animateProgressTo(100, 1000)
                    lifecycleScope.launch {
                        // Waiting for the same second as the animation lets the bar visibly reach
                        // 100 before the screen leaves.
                        delay(1000)
                        applyProgress(100)
                        updatingProgress = true
                        editFinished = true
                        // While the give-up dialog is open, the jump waits for its dismiss
                        // listener, which checks editFinished and updatingProgress.
                        if (giveUpDialog != null) {
                            if (!giveUpDialog!!.isShowing) jumpToEdit()
                        } else {
                            jumpToEdit()
                        }
                    }
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(this) ) {
                    showRetryDialog()
                    return@checkTemplateMaterial
                }
                startLoading()
            }
        }
    }

    private fun registerLoadingStateObserver() {
        // Success and failure observers are built once and reused across retries; the progress
        // observer is recreated on each call.
        if (successObserver == null) {
            successObserver = Observer { templateId ->
                LogUtil.info(
                    "ComponentTaskActivity",
                    "receiver Load success observer $templateId --- templateId : ${templateItem?.resId} -- hasReceived : $hasReceived",
                )
                // Matches the broadcast id against resId as a string. On the first match it
                // removes itself, subscribes endObserver to the post-download end event, and
                // starts the font downloads listed in resDep, so completion arrives on that
                // separate key.
                if (templateItem?.resId.toString() == templateId && !hasReceived) {
                    hasReceived = true
                    if (successObserver != null) {
                        LiveEventBus.get("success_id", String::class.java).removeObserver(
                            successObserver!!,
                        )
                    }
                    LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID")
                        .observeForever(endObserver)
                    FontHelper.downloadFonts(
                        templateItem?.extraObject?.resDep,
                        "",
                    )
                }
            }
            // Removes itself, shows a toast and offers a retry; it does not compare the id with
            // the current template.
            failedObserver = Observer {
                if (failedObserver != null) {
                    LiveEventBus.get("failed_id", String::class.java).removeObserver(
                        failedObserver!!,
                    )
                }
                ToastUtils.showToast(applicationContext, getString(GalleryStringRes.template_download_failed))
                showRetryDialog()
            }
        }

        progressObserver = Observer { progress ->
            val progressValue = progress.toInt()
            // With static elements the download fills only the lower half of the bar: 80 becomes
            // 40, or stays 80 without elements.
            val ratio = if (hasStaticElements()) 0.5f else 1.0f
            val finalProgress = (progressValue * ratio).toInt()
            applyProgress(finalProgress)
            // At 100 the progress observer detaches itself.
            if (progressValue == 100) {
                if (progressObserver != null) {
                    LiveEventBus.get("progress_id", String::class.java).removeObserver(
                        progressObserver!!,
                    )
                }
            }
        }
        LogUtil.info("ComponentTaskActivity", "register Load success observer")
        LiveEventBus.get("success_id", String::class.java).observeForever(successObserver!!)
        LiveEventBus.get("failed_id", String::class.java).observeForever(failedObserver!!)
        LiveEventBus.get("progress_id", String::class.java).observeForever(progressObserver!!)
        LogUtil.trace("registerLoadingStateObserver")
    }

    private fun registerDownloadStartObserver() {
        // One-shot: the first download-start event reports analytics, records the event's integer
        // value, then unregisters.
        downloadStartObserver = Observer { event ->
            templateItem?.apply {
                EventReporter.trackEventWithParam("template_start_download", "template", groupName + "_" + resId)
            }
            RecoAlgorithm.recordEvent("template_start_download", event.toInt())
            unregisterDownloadStartObserver()
        }
        LiveEventBus.get("template_start_download", String::class.java).observeForever(downloadStartObserver!!)
    }

    private fun unregisterDownloadStartObserver() {
        if (downloadStartObserver != null) {
            LiveEventBus.get("template_start_download", String::class.java).removeObserver(
                downloadStartObserver!!,
            )
        }
    }

    /**
     * Runs on retry, completion, exit and destroy, so every removal is guarded by a null check.
     * mHandler comes from the base class; removing all its messages also stops the
     * progressRunnable chain.
     */
    private fun unregisterObservers() {
        val handler = mHandler
        if (handler != null) {
            handler.removeCallbacks(progressRunnable)
            handler.removeCallbacksAndMessages(null)
        }

        unregisterDownloadStartObserver()

        if (successObserver != null) {
            LiveEventBus.get("success_id", String::class.java).removeObserver(
                successObserver!!,
            )
        }
        if (failedObserver != null) {
            LiveEventBus.get("failed_id", String::class.java).removeObserver(
                failedObserver!!,
            )
        }
        if (progressObserver != null) {
            LiveEventBus.get("progress_id", String::class.java).removeObserver(
                progressObserver!!,
            )
        }
        LiveEventBus.get<Any>("PROCESS_END_AFTER_DOWNLOAD_SUCCESS_ID").removeObserver(endObserver)

        LogUtil.debug("xuuwj", "remove callback")
    }

    private fun startLoading() {
        // Observers are registered before loading begins, so events that follow the load request
        // are received.
        hasReceived = false
        registerObservers()
        templateItem?.let {
            ResourceStateManager.getInstance().loadTemplateFiles(it, this)
        }
    }

    private val endObserver = Observer<Any> {
        // The payload is cast to Boolean, and false is ignored.
        if (!(it as Boolean)) {
            return@Observer
        }
        LogUtil.debug("xuuwj", "*****mEndObserver*******")
        // With elements, download listeners are torn down and effect processing starts; without
        // elements, the work counts as finished and the screen jumps unless the give-up dialog is
        // open.
        if (hasStaticElements()) {
            unregisterObservers()
            initMvData()
        } else {
            editFinished = true
            updatingProgress = true
            if (giveUpDialog != null && giveUpDialog!!.isShowing) {
                return@Observer
            }
            jumpToEdit()
        }
    }

    /**
     * Cancels any animation and forces 100 before jumping. Outside AIGC mode an open give-up
     * dialog defers the jump to its dismiss listener; in AIGC mode onComplete closes the dialogs
     * first.
     */
    private fun onProcessComplete() {
        unregisterObservers()
        progressAnimator?.cancel()
        applyProgress(100)
        if (!aiGcType && giveUpDialog?.isShowing == true) return
        jumpToEdit()
    }

    override fun onBackPressed() {
        // AIGC mode offers the exit dialog only once the home button is visible; every other case
        // asks about giving up.
        if (!aiGcType) {
            showGiveUpDialog();
        } else {
            val layout = binding.backToHome
            if (layout.visibility == View.VISIBLE) {
                showAiGcExitDialog()
            } else {
                showGiveUpDialog();
            }
        }
    }

    /**
     * The view is detached before release; abandon paths pass true, jumpToEdit passes false.
     */
    private fun releaseEffectJob(clearAll: Boolean) {
        ComponentAutoEffectJob.detachStaticEditView()
        ComponentAutoEffectJob.release(clearAll)
    }

    /**
     * Sets RESULT_OK with backToDetail so the caller can tell this apart from jumpToEdit's
     * RESULT_OK without extras.
     */
    private fun returnToDetail() {
        progressAnimator?.cancel()
        unregisterObservers()
        releaseEffectJob(true)
        val result = Intent()
        result.putExtra("backToDetail", true)
        setResult(RESULT_OK, result)
        finish()
    }

    private fun jumpToEdit() {
        // Task info is read before releaseEffectJob runs; a home start opens the edit page with
        // it, while other starts return RESULT_OK to the caller.
        val info = ComponentAutoEffectJob.getCurrentTaskInfo()
        releaseEffectJob(false)
        LogUtil.debug("xuuwj", "jumpToEdit isFromHome:$fromHome")
        if (fromHome) {
            FeatureManager.openEditPage(this, info)
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * Finishes without setResult, so the caller gets Android's default canceled result.
     */
    private fun exitWithoutResult() {
        progressAnimator?.cancel()
        unregisterObservers()
        releaseEffectJob(true)
        finish()
    }

    private fun showStatusDialog(textRes: Int) {
        // Skipped once the activity is destroyed; runOnUiThread lets callers on any thread use it.
        // The dialog cannot be cancelled, so its confirm button, which returns to detail, is the
        // only way out.
        if (isActivityDestroyed) {
            return
        }
        runOnUiThread {
            val contentView =
                LayoutInflater.from(this).inflate(LayoutRes.dialog_status, null, false)
            val dialog = ContentDialog(
                this,
                DensityUtils2.dp2px(this, 280f),
                0,
            )
            dialog.setCancelable(false)
            dialog.setContentView(contentView)
            val tvEdit = contentView.findViewById<TextView>(GalleryResourceIds.tv_status_confirm)
            tvEdit.setText(GalleryStringRes.status_dialog_confirm)
            tvEdit.setOnClickListener {
                dialog.dismiss()
                returnToDetail()
            }
            val statusText = dialog.findViewById<View>(GalleryResourceIds.tv_status_message)
            if (statusText is TextView) {
                statusText.setText(resources.getString(textRes))
            }
            dialog.show()
        }
    }

    private fun readIntentExtras() {
        // A missing template or an empty compound resource finishes the screen before any loading.
        templateItem = intent.getParcelableExtra("key_mv_entry_info")
        if (templateItem == null) {
            finish()
            return
        }

        compoundRatio = intent.getFloatExtra(
            "compound_ratio",
            AppPaths.aspectRatio,
        )
        intent.getIntExtra("compound_category", 100)
        compoundResource = intent.getStringExtra("compound_resource")
        intent.getStringExtra("compound_template_id")
        elements = intent.getParcelableArrayListExtra("compound_elements_list")
        if (compoundResource.isNullOrEmpty()) {
            finish()
            return
        }

        val source = intent.getStringExtra("arg_to_pre_edit")
        if (!source.isNullOrEmpty()) {
            // Only this exact source value counts as a home start, and a home start also turns on
            // AIGC mode.
            fromHome = source == "arg_from_home_or_detail_to_pre_edit_mv"
            if (fromHome) aiGcType = true
        }

        elements?.let {
            if (it.size > 0) {
                // 3 elements give 33 each with remainder 0; 4 give 24 with remainder 3, so the
                // last step reaches 24*4+3 = 99.
                partProgress = 99 / it.size
                progressRemainder = 99 % it.size
                Log.e(
                    "xuuwj",
                    "mProgressParts:$partProgress mProgressRemainder:$progressRemainder",
                )
            }
        }

        if (templateItem != null) {
            // Exact float matches choose the 9:16 or 16:9 preview; any other ratio uses the square
            // view.
            val targetView: ImageView = when (compoundRatio) {
                0.5625f -> findViewById(GalleryResourceIds.image_9_16)
                1.7777778f -> findViewById(GalleryResourceIds.image_16_9)
                else -> findViewById(GalleryResourceIds.image_1_1)
            }
            Glide.with(this)
                .load(VibeBitmapServerUtil.buildImageUrl(templateItem!!.iconUrl))
                .placeholder(DrawableRes.template_placeholder)
                .error(DrawableRes.template_placeholder)
                .into(targetView)
            // Reached only when both required extras are present.
            checkTemplateExists()
        }
    }

    private fun hasStaticElements(): Boolean {
        // True only for a non-null, non-empty list.
        return elements?.takeIf { it.size > 0 } != null
    }

    private fun applyProgress(value: Int) {
        if (progress == value) return
        progress = value
        binding.pvLoadingProgress.progress = value
    }

    fun animateProgressTo(targetProgress: Int, durationMs: Long) {
        // Targets at or below the current value, or a zero duration, are applied at once; forward
        // moves cancel the previous animator and animate from progress.
        if (targetProgress <= progress || durationMs == 0L) {
            applyProgress(targetProgress)
            return
        }
        progressAnimator?.cancel()

        val animator = ValueAnimator.ofInt(progress, targetProgress)
        animator.duration = durationMs
        animator.addUpdateListener { value ->
            applyProgress(value.animatedValue as Int)
        }
        animator.start()
        progressAnimator = animator
    }

    protected fun onRetryReset(phase: Int) {}

    protected fun getElements(): ArrayList<StaticElement>? = elements

    protected fun initMvData() {
        LogUtil.debug("xuuwj", "initMvData")

        // Inflates the effect layout that effect_layout is then looked up from, and resets the
        // step state for progressRunnable.
        val viewStub = findViewById<ViewStub>(GalleryResourceIds.vs_effect_layout)
        viewStub.inflate()
        elementIndex = 0
        updatingProgress = false

        val effectJob = ComponentAutoEffectJob
        // An existing task in the job is reused; otherwise a new one is built from the template
        // and elements.
        val taskInfo = effectJob.getCurrentTaskInfo() ?: TaskInfo(templateItem, elements)
        effectView = findViewById(GalleryResourceIds.effect_layout)

        if (effectView != null) {
            // A home start attaches to the job's existing work: it shows the home button, binds
            // the container while keeping it invisible, and syncs the bar. A pending task copies
            // its progress; a completed one finishes at once. Other starts set a fresh task and
            // start it on the container.
            if (fromHome) {
                showHomeButton()
                effectJob.setCallback(effectListener)
                effectJob.bindLayoutContainer(effectView!!)
                effectView!!.visibility = View.INVISIBLE

                when {
                    effectJob.isTaskPending() -> applyProgress(effectJob.getProgress())
                    effectJob.isTaskCompleted() -> {
                        applyProgress(100)
                        editFinished = true
                        onProcessComplete()
                    }
                }
            } else {
                effectJob.setTaskInfo(taskInfo)
                effectJob.setCallback(effectListener)
                effectJob.initWithContainerView(effectView!!)
            }
        }
    }

    fun showHomeButton() {
        // A visible home button also makes back press in AIGC mode show the exit dialog.
        binding.backToHome.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                EventReporter.onEvent("template_preprocess_home_click");
                goForHome();
            }
        }
    }

    private val progressRunnable = object : Runnable {
        // Advances one element every 1100 ms while each animation also lasts 1100 ms, so the steps
        // chain smoothly. It runs for indices 0 through totalSize. With 4 elements and ready
        // material the targets are 3, 27, 51, 75, 99; without it, 51, 63, 75, 87, 99.
        override fun run() {
            val totalSize = getElements()?.size ?: 0
            if (elementIndex <= totalSize) {
                // Without a ready template, element progress fills only the upper half of the bar
                val targetProgress = if (templateExists) {
                    partProgress * elementIndex + progressRemainder
                } else {
                    (50 + (partProgress * elementIndex + progressRemainder) * 0.5).toInt()
                }
                animateProgressTo(targetProgress, 1100)
            }
            // On the last step the bar is marked final. If processing already ended, it completes
            // here; otherwise onComplete does, since updatingProgress is now set.
            if (elementIndex == totalSize) {
                updatingProgress = true
                if (editFinished) {
                    onProcessComplete()
                }
                return
            }
            elementIndex++
            mHandler.postDelayed(this, 1100)
        }
    }

    fun showGiveUpDialog() {
        // Built once and reused on later calls.
        if (giveUpDialog == null) {
            giveUpDialog = CommonDialog(this)
            val contentView =
                LayoutInflater.from(this).inflate(LayoutRes.dialog_common, null, false)
            giveUpDialog?.setContentView(contentView)
            val title = giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_title)
            title?.text = getString(GalleryStringRes.give_up_dialog_title)
            val giveUpBtn = giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_confirm)
            giveUpBtn!!.text = getString(GalleryStringRes.give_up_dialog_confirm)
            val continueBtn = giveUpDialog?.findViewById<TextView>(GalleryResourceIds.tv_cancel)
            continueBtn!!.setOnClickListener {
                giveUpClicked = false
                giveUpDialog?.dismiss()
            }
            giveUpBtn.setOnClickListener {
                giveUpClicked = true
                giveUpDialog?.dismiss()
                progressAnimator?.cancel()
                exitWithoutResult()
            }
            giveUpDialog!!.setOnDismissListener {
                Log.e(
                    "xuuwj",
                    "mIsClickGiveUp:$giveUpClicked mProgress:$progress mIsEditComponentFinish:$editFinished mIsUpdateProgressUI:$updatingProgress",
                )
                // After give-up the exit is already under way; otherwise a jump held back while
                // the dialog was open happens now.
                if (giveUpClicked) return@setOnDismissListener
                if (editFinished && updatingProgress) {
                    jumpToEdit()
                }
            }
        }
        // Reset on each show so any dismissal other than confirm counts as continuing.
        giveUpClicked = false
        giveUpDialog?.show()
    }

    fun showAiGcExitDialog() {
        if (exitDialog == null) {
            // Ignored once processing has finished. Choice 0 cancels the AIGC actions and exits;
            // any other choice goes home and leaves the task with the job.
            exitDialog = TaskStateAlterDialog(this, DialogType.Retain) { retain ->
                if (editFinished) return@TaskStateAlterDialog
                if (retain == 0) {
                    ComponentAutoEffectJob.cancelAigcActions()
                    EventReporter.trackEventWithParam("template_preprocess_popup_click", "cause", "give_up");
                    exitWithoutResult();
                } else {
                    EventReporter.trackEventWithParam("template_preprocess_popup_click", "cause", "wait_in_background");
                    goForHome();
                }
            }
        }
        exitDialog?.show();
        EventReporter.onEvent("template_preprocess_popup_show");
    }

    fun showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = CommonDialog(this)
            val contentView =
                LayoutInflater.from(this).inflate(LayoutRes.dialog_common, null, false)
            retryDialog?.setContentView(contentView)
            val title = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_title)
            title?.text = getString(GalleryStringRes.retry_dialog_title)
            val desc = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_desc)
            desc?.text = getString(GalleryStringRes.retry_dialog_desc)
            val continueBtn = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_confirm)
            continueBtn!!.text = getString(GalleryStringRes.retry_dialog_confirm)
            val giveUpBtn = retryDialog?.findViewById<TextView>(GalleryResourceIds.tv_cancel)
            // Cancel only dismisses, and because retryClicked is false the dismiss listener then
            // exits the screen.
            giveUpBtn!!.setOnClickListener { retryDialog?.dismiss() }
            continueBtn.setOnClickListener {
                // Offline, the dialog stays open and only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, getString(GalleryStringRes.network_error))
                    return@setOnClickListener
                }
                retryClicked = true
                retryDialog?.dismiss()
                // A retry tears down all observers, resets the bar to 0 and restarts the download.
                unregisterObservers()
                onRetryReset(0)
                applyProgress(0)
                startLoading()
            }
            retryDialog!!.setOnDismissListener {
                if (!retryClicked) {
                    exitWithoutResult()
                }
            }
        }
        retryClicked = false
        retryDialog?.show()
    }

    fun goForHome() {
        // Detaches the view without releasing the job, then routes home with
        // FLAG_ACTIVITY_CLEAR_TOP.
        ComponentAutoEffectJob.detachStaticEditView()
        ARouter.getInstance().build("/home/main")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .let { RouterUtils.navigate(it, this, true) }
    }

    private val effectListener = object : ComponentAutoEffectJob.AutoEffectCallback {
        // If the material was already present, job progress fills the whole bar; otherwise it
        // fills the upper half, so 40 becomes 70.
        override fun onProgress(value: Int) {
            LogUtil.debug("xuuwj", "process---$value")
            if (templateExists) {
                applyProgress(value)
            } else {
                applyProgress((0.5f * value).toInt() + 50)
            }
        }

        override fun onAigcModeChanged(isAigc: Boolean) {
            aiGcType = isAigc
            // Leaving AIGC mode starts progressRunnable; removing it first keeps only one chain of
            // posts.
            if (!aiGcType) {
                mHandler?.removeCallbacks(progressRunnable)
                mHandler?.post(progressRunnable)
            }
        }

        override fun onAigcReady() {
            // Home starts take the job's current progress before the home button is shown.
            if (fromHome) applyProgress(ComponentAutoEffectJob.getProgress())
            showHomeButton()
        }

        override fun onFailed() {
            // Both failure callbacks show a blocking dialog that returns to the detail screen.
            showStatusDialog(GalleryStringRes.effect_process_failed)
        }

        override fun onFaceDetectFailed() {
            showStatusDialog(GalleryStringRes.face_detect_failed)
        }

        override fun onComplete() {
            LogUtil.debug("xuuwj", "onComplete mIsAiGcType：$aiGcType")
            // In AIGC mode, open dialogs are closed and completion runs at once; otherwise it
            // waits until progressRunnable has marked the bar final.
            editFinished = true
            if (aiGcType) {
                if (exitDialog != null && exitDialog!!.isShowing) {
                    exitDialog?.dismiss()
                }
                if (giveUpDialog != null && giveUpDialog!!.isShowing) {
                    giveUpDialog?.dismiss()
                }
                onProcessComplete()
            } else if (updatingProgress) {
                onProcessComplete()
            }
        }
    }

    override fun getTag(): String {
        // Returns the same path used in the route annotation.
        return "/gallery/preedit"
    }
}
