/*
 * Shows the face-swap results of the current AI face client as a two-column grid, where the user
 * can select, preview, retry, unlock and export them, and then opens a combine-share page.
 * taskList is built once from AiFaceTaskManager's client. Each AigcRoopTask registers itself as
 * that client task's callback, so progress, result and failure reports change its status and
 * refresh its grid row and the share button. The save button runs on the IO dispatcher. VIP users
 * export either the result or an upscaled HD copy, and other users export a watermarked copy. The
 * paths are cached on the task so later saves reuse them, then go to resultPaths, which the share
 * step reads after an optional rewarded ad. onResume re-checks VIP state, unlocking rows and
 * re-selecting HD when it changes, and finish releases the task manager.
 */
package com.lanbetec.activity.aigcroop

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.melnetor.gallery.util.ClickUtil
import com.lanrovo.compoent.cloudalgo.common.ScreenUtil
import com.cydelor.ai.common.AiTaskCallback
import com.cydelor.ai.resolution.SuperResolutionTask
import com.cydelor.base.AppConfig
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.UserInfoManager
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.RewardAdCallback
import com.cydelor.base.bean.CategoryType
import com.cydelor.base.component.TaskState
import com.cydelor.base.constance.AppConstants
import com.cydelor.base.engine.WaterMarkUtils
import com.cydelor.base.event.EventSender
import com.cydelor.base.event.analytics.ThreadChecker
import com.cydelor.base.net.HostProvider
import com.cydelor.base.toast.ToastUtil
import com.cydelor.base.util.KeyDecoder
import com.cydelor.base.util.StorageUtil
import com.cydelor.base.util.navigate
import com.cydelor.base.view.aiface.AiFaceHelper
import com.cydelor.base.view.aiface.AiFaceTaskManager
import com.cydelor.common.utils.BitmapFileUtil
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.RtlUtil
import com.cydelor.common.utils.bitmap.BitmapUtil
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.GalleryFragmentBinding as ActivityAigcRoopOutputBinding
import com.cydelor.gallery.databinding.GalleryAnimationBinding as LayoutAigcRoopResultItemBinding
import com.calnonex.component.staticedit.BitmapDecoder
import com.wgw.photo.preview.PhotoPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Roop输出结果页
 *
 * 负责：
 * 1. 保存图片到手机本地
 * 2. 进入换脸页面进行一次重新成图
 * 3. 合图分享
 * 4. 显示换脸结果
 *
 */
@Route(path = "/gallery/aigcroopresult")
class AigcRoopOutputActivity : BaseEditActivity() {

    /// region 字段成员

    private val logTag: String = "AigcRoopOutputActivity"

    /**
     * Lazy because taskList's initializer can reach toggleSelection, refreshItem and
     * updateShareEnabled, which read binding before setContentView runs in onCreate.
     */
    private val binding by lazy { ActivityAigcRoopOutputBinding.inflate(layoutInflater) }

    /**
     * Built on first access from the client's task map; it stays empty when there is no client or
     * no tasks, which onCreate treats as an error and finishes.
     */
    private val taskList: List<AigcRoopTask> by lazy {
        val aigcClient =
            AiFaceTaskManager.getAigcClient()
        val tasks = aigcClient?.tasks
        if (tasks.isNullOrEmpty()) return@lazy emptyList<AigcRoopTask>()
        // The index here follows the client map's iteration order and is only provisional;
        // positions are rewritten after sorting.
        val sortedTasks = tasks.values.mapIndexed { index, task ->
            // 结果为空时，按状态码区分进行中与失败
            val status = when {
                // A thumbnail URL means Complete; otherwise a status code below 6 is still Running
                // and 6 or above is Failed, e.g. status 3 without a thumbnail gives Running,
                // status 7 gives Failed.
                !task.thumbnailUrl.isNullOrEmpty() -> TaskState.Complete
                else -> if (task.status < 6) TaskState.Running else TaskState.Failed
            }
            // Non-VIP users get every row locked and watermark-enabled here; only row 0 is
            // unlocked below.
            AigcRoopTask(
                position = index,
                status = status,
                result = task.thumbnailUrl,
                lock = !AppConfig.isVip(false),
                enableWaterMark = !AppConfig.isVip(false),
                templateId = task.templateId!!,
                imageUrl = task.previewUrl
            ).also {
                // Registering the wrapper routes the client's later onProgress, onResultUrl and
                // onStatusChanged calls to it, so the grid follows the real task.
                task.registerCallback(it)
            }
        }.sortedWith { task1, task2 ->
            task2.status.ordinal.compareTo(task1.status.ordinal)
        }
        // After sorting by descending TaskState ordinal, each task's position is reset to its grid
        // index so notifyItemChanged and positionMap hit the right row; the first row is unlocked
        // and pre-selected for every user, and since no view is passed the adapter call inside is
        // null-safe before the adapter exists.
        sortedTasks.forEachIndexed { position, task ->
            task.position = position
            if (position == 0) {
                task.lock = false
                toggleSelection(task)
            }
        }
        sortedTasks
    }

    /**
     * Directory passed to SuperResolutionTask for the upscaled files.
     */
    private val saveDirPath: String by lazy { AppConstants.getSaveDirPath(this) }

    /**
     * Empty string when UserInfoManager has no uid.
     */
    private val uid: String by lazy {
        UserInfoManager.getInstance().getUid() ?: ""
    }

    /**
     * Decrypted once, on the first HD request, and passed with uid to SuperResolutionTask.
     */
    private val signKey: String by lazy {
        KeyDecoder().decrypt("P3ZDbjykUQU=")
    }

    /**
     * Whether a VIP save asks for HD copies; onResume forces it to false for non-VIP users.
     */
    private var isHdSelected: Boolean = false

    /**
     * Last VIP state seen by onResume; starting at false makes a VIP's first onResume count as a
     * change and select HD.
     */
    private var wasVip = false

    /**
     * Kept in toggle order; the save coroutine sorts it by grid position before exporting.
     */
    var selectedTasks: MutableList<AigcRoopTask> = mutableListOf()
        private set

    /**
     * Written by the save coroutine on an IO thread and read on the main thread by the share step
     * after withContext switches back.
     */
    var resultPaths: List<String> = emptyList()

    private var loadingDialog: Dialog? = null

    /**
     * Kept so a second redraw tap can cancel the pending ad-then-navigate coroutine.
     */
    private var showAdJob: Job? = null

    /// endregion

    /// region 活动周期方法

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Registers and preloads the redraw ad scenes early so showAds can show them without
        // waiting when redraw is tapped.
        AigcRoopRedrawGlobalBidding.setSceneIds(
            listOf("65", "69")
        )
        AigcRoopRedrawGlobalBidding.preloadScenes()

        // FLAG_SECURE keeps the results out of screenshots and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )

        // With nothing to show, the roop count is still incremented but capped at the limit, e.g.
        // count 3 with limit 3 stays 3, then the page closes before any layout is set.
        if (taskList.isEmpty()) {
            ToastUtil.show(this, getString(R.string.aigcroop_unknown_error))
            AppConfig.setRoopCount(
                (AppConfig.getRoopCount() + 1).coerceAtMost(AppConfig.getRoopCountLimit())
            )
            finish()
            return
        }

        if (AppConfig.isVip(false)) {
            isHdSelected = true
        }

        setContentView(binding.layoutRoot)
        // Only overrides the top spacer when the measured status bar height differs from the
        // stored notch height.
        if (getStatusBarHeightNotch() != AppConstants.notchHeight) {
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }

        // 配置结果列表
        binding.resultRecycleView.also {
            val spacingHorizontal = it.resources.getDimensionPixelSize(R.dimen.aigc_roop_result_margin)
            val spacingVertical = it.resources.getDimensionPixelSize(R.dimen.aigc_roop_result_spacing)
            val spacingTop = it.resources.getDimensionPixelSize(R.dimen.aigc_roop_result_margin_top)
            // Two columns share the screen width minus both outer margins and one inner gap, e.g.
            // (1080 - 2*48 - 24) / 2 = 480 px per item.
            val itemWidth = (ScreenUtil.getScreenWidth(this) - spacingHorizontal * 2 - spacingVertical) / 2
            it.layoutManager = GridLayoutManager(this, 2)
            it.addItemDecoration(
                GridSpacingDecoration(
                    spacingHorizontal,
                    spacingVertical,
                    spacingTop,
                    spacingVertical,
                    this
                )
            )
            // Height at least twice the width counts as long, e.g. 2400 / 1080 ≈ 2.22.
            val isLongScreen = ScreenUtil.getScreenHeight(this) * 1.0f / ScreenUtil.getScreenWidth(this) >= 2.0f
            if (isLongScreen) {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                val rows = (taskList.size / 2.0f).toInt()
                // Fixes the list height to rows of items 3/2 as tall as wide plus the row gap,
                // plus the top margin, e.g. 4 tasks, width 480, gap 24, top 40: (720 + 24) * 2 +
                // 40 = 1528 px.
                layoutParams.height = (itemWidth * 3 / 2 + spacingVertical) * rows + spacingTop
                it.layoutParams = layoutParams
            }
            it.adapter = ResultAdapter(itemWidth, spacingHorizontal, this)
        }

        // 是否使用高清
        binding.tvHd.setOnClickListener(
            HdToggleClickListener(binding, this)
        )

        // 返回上一页
        binding.ivBack.setOnClickListener {
            if (!ClickUtil.isClickable(500)) return@setOnClickListener
            finish()
        }

        // 跳转到aigc换脸页面
        binding.layoutRedraw.setOnClickListener {
            if (!ClickUtil.isClickable(500)) return@setOnClickListener
            EventSender.onEvent("roop_redraw_click")
            // VIP users go straight to redraw; others see the redraw ad first, and navigation
            // follows in invokeShowAd.
            if (AppConfig.isVip(false)) {
                openFaceAigc()
            } else {
                invokeShowAd()
            }
        }

        // 保存到相册
        binding.resultShareLayout.setOnClickListener {
            if (!ClickUtil.isClickable(500)) return@setOnClickListener

            EventSender.onEvent("roop_save_click")

            // Nothing selected means nothing to export, so no dialog or coroutine is started.
            if (selectedTasks.isEmpty()) return@setOnClickListener

            invokeShowLoadingDialog()
            // Runs on IO because exporting, watermarking and the HD request (which suspends) touch
            // files and the network.
            lifecycleScope.launch(Dispatchers.IO) {
                val savedFilePaths = mutableListOf<String>()

                if (AppConfig.isVip(false)) {
                    // Sorting by grid position makes the exported files and the share page follow
                    // the on-screen order.
                    selectedTasks.sortWith { firstTask, secondTask ->
                        firstTask.position.compareTo(secondTask.position)
                    }
                    selectedTasks.forEach { task ->
                        if (task.result.isNullOrEmpty()) return@forEach
                        // The first HD save upscales and exports, caching the gallery path in
                        // hdPath; later saves reuse that path without another request or export.
                        if (isHdSelected) {
                            if (!task.hdPath.isNullOrEmpty()) {
                                savedFilePaths.add(task.hdPath!!)
                                return@forEach
                            }
                            // Falls back to the plain result when there is no preview URL or the
                            // upscale fails, so an exported file is produced either way.
                            val hdPath = requestHdImage(
                                task.imageUrl,
                                task.result!!
                            )
                            LogUtil.d(logTag, "hdRequest:src:${task.result!!},dst:$hdPath")
                            task.hdPath = exportAsImage(hdPath)
                            savedFilePaths.add(task.hdPath!!)
                        } else {
                            // Non-HD VIP saves are exported again on every save, with no cached
                            // path.
                            savedFilePaths.add(exportAsImage(task.result!!))
                        }
                    }
                } else {
                    selectedTasks.sortWith { firstTask, secondTask ->
                        firstTask.position.compareTo(secondTask.position)
                    }
                    selectedTasks.forEach { task ->
                        if (task.result.isNullOrEmpty()) return@forEach
                        // The watermarked export is cached per task; applyWatermark returns the
                        // exported gallery path on success and the untouched input when decoding
                        // or watermarking fails.
                        if (task.withWaterMarkPath.isNullOrEmpty()) {
                            val waterMarkPath = applyWatermark(task.result!!)
                            task.withWaterMarkPath = waterMarkPath
                            savedFilePaths.add(waterMarkPath)
                        } else {
                            savedFilePaths.add(task.withWaterMarkPath!!)
                        }
                    }
                }

                // Assigned before switching to Main, so the share step and the ad callbacks see
                // the new list.
                this@AigcRoopOutputActivity.resultPaths = savedFilePaths
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    invokeExportWithAd()
                }
            }
        }

        // Repeats the VIP check after the listeners are set; onResume then adjusts it again.
        isHdSelected = AppConfig.isVip(false)

        // Non-VIP users get the share ad loaded in advance so invokeExportWithAd can show it right
        // away.
        if (!AppConfig.isVip(false)) {
            if (!AdManager.isLoaded("71")) {
                AdManager.load("71", null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val isVip = AppConfig.isVip(false)
        var shouldSelectHd = false
        // A change is only flagged when VIP state differs from the last resume, so a VIP who
        // turned HD off keeps that choice after returning from another page.
        if (wasVip != isVip) {
            wasVip = isVip
            shouldSelectHd = true
        }
        // Becoming VIP, e.g. after the subscribe page, unlocks every row on the next resume.
        if (isVip) {
            taskList.forEach {
                it.setLocked(false)
                it.lock = false
            }
            if (shouldSelectHd) {
                isHdSelected = true
            }
            binding.tvRedraw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            binding.tvRedraw.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_ad_tag),
                null,
                null,
                null
            )
            // Non-VIP users can never keep HD selected.
            isHdSelected = false
        }
        // Full refresh because lock states of any row may have changed.
        binding.resultRecycleView.adapter?.notifyDataSetChanged()
        binding.tvHd.isSelected = isHdSelected
        EventSender.onEvent("roop_output_show")
    }

    override fun finish() {
        super.finish()
        // Released after the page finishes, including the early finish for an empty task list.
        AiFaceTaskManager.release()
    }

    /// endregion

    /// region 导出图片方法

    private fun exportAsImage(inputFile: String): String {
        // Each export gets a fresh save path; the input is copied to the gallery under SAVE_DIR
        // and the new path is recorded with AiFaceHelper only when non-empty.
        val outputPath = StorageUtil.createSavePath()
        LogUtil.d(logTag, "Export as image. scope $outputPath")
        StorageUtil.saveToGallery(
            this,
            inputFile,
            outputPath,
            StorageUtil.SAVE_DIR,
            "image/*"
        )
        if (!outputPath.isNullOrEmpty()) AiFaceHelper.recordSavedPath(outputPath)
        return outputPath
    }

    private suspend fun applyWatermark(file: String): String {
        // Decode failure or a recycled bitmap returns the input path unchanged, without exporting
        // it.
        val bitmap = BitmapDecoder.decodeBitmap(this, file) ?: return file
        if (bitmap.isRecycled) return file

        try {
            WaterMarkUtils.addWatermark(this, bitmap)
        } catch (e: Exception) {
            // The bitmap is recycled only on failure; on success it is drawn over in place, saved
            // to the cache path and then exported.
            bitmap.recycle()
            return file
        }

        val cachedPath = StorageUtil.getCachePath(this)
        BitmapFileUtil.saveBitmap(bitmap, cachedPath)
        return exportAsImage(cachedPath)
    }

    /**
     * Cleared right before each share ad is shown, so each ad can open the share page at most
     * once.
     */
    private var adShareOpened = false

    private var adCallback = object : RewardAdCallback {

        // The share page is opened once per ad, when it grants its reward or when it is closed.
        override fun onAdRewarded() {
            openShareOnce()
        }

        private fun openShareOnce() {
            // Rewarded and closed can both fire for one ad; the flag makes the second call a
            // no-op.
            if (adShareOpened) return
            adShareOpened = true
            openCombineShare(resultPaths)
        }

        override fun onAdShow() {
            // Only reports the impression; sharing waits for the reward or close callbacks.
            EventSender.markRewardAdShown()
            EventSender.reportRewardAdShown()
        }

        override fun onAdClosed() {
            openShareOnce()
        }

        override fun onAdClick() {
        }
    }

    /**
     * 分享前按需展示激励广告
     */
    private fun invokeExportWithAd() {
        // VIP users share directly; others share from the ad callbacks when the ad is ready, or
        // share at once and start loading an ad for the next save when it is not.
        if (AppConfig.isVip(false)) {
            openCombineShare(resultPaths)
        } else {
            if (AdManager.isReady("71")) {
                adShareOpened = false
                AdManager.show("71", adCallback)
            } else {
                openCombineShare(resultPaths)
                AdManager.load("71", null)
            }
        }
    }

    private fun invokeShowAd() {
        // Cancelling the earlier job stops its pending openFaceAigc, so repeated taps navigate
        // once.
        if (showAdJob?.isActive == true) {
            showAdJob?.cancel()
        }

        // showAds suspends until the ads finish; the isActive check skips navigation when the job
        // was cancelled by another tap or by lifecycleScope on destroy.
        showAdJob = lifecycleScope.launch {
            AigcRoopRedrawGlobalBidding.showAds(this@AigcRoopOutputActivity)
            if (isActive) {
                withContext(Dispatchers.Main) {
                    openFaceAigc()
                }
            }
        }
    }

    private fun invokeShowLoadingDialog() {
        // The dialog is built once and reused; it is not cancelable, so the user cannot close it
        // while the export runs.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this, R.style.LoadingDialogTheme)
            loadingDialog!!.setContentView(R.layout.dialog_loading)
            val ivLoadingDialog: ImageView = loadingDialog!!.findViewById(R.id.iv_loading)
            Glide.with(this)
                .applyDefaultRequestOptions(com.bumptech.glide.request.RequestOptions())
                .asGif()
                .load(R.drawable.ic_loading)
                .into(ivLoadingDialog)
            loadingDialog!!.setCancelable(false)
        }
        // Callers may be on any thread, so showing is posted to the UI thread when needed and
        // skipped once the activity is destroyed.
        if (ThreadChecker.isMainThread()) {
            if (isActivityDestroyed()) return
            try {
                loadingDialog?.show()
            } catch (e: Exception) {
                // Ignore
            }
        } else {
            runOnUiThread {
                if (isActivityDestroyed()) return@runOnUiThread
                try {
                    loadingDialog?.show()
                } catch (e: Exception) {
                    // Ignore
                }
            }
        }
    }

    private fun dismissLoadingDialog() {
        // Dismisses only a showing dialog whose window exists while the activity is alive; the
        // same local function serves both thread paths.
        fun dismiss() {
            if (loadingDialog != null && !isActivityDestroyed() && loadingDialog?.window != null) {
                if (loadingDialog!!.isShowing) {
                    try {
                        loadingDialog?.dismiss()
                    } catch (e: Exception) {
                        /* ignore */
                    }
                }
            }
        }

        if (ThreadChecker.isMainThread()) {
            dismiss()
        } else {
            runOnUiThread { dismiss() }
        }
    }

    /// endregion

    /// region 列表装饰

    private inner class GridSpacingDecoration(
        private val spacingX: Int,
        private val spacingY: Int,
        private val spacingTop: Int,
        private val spacingBottom: Int,
        private val context: Context
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildLayoutPosition(view)
            // Even positions are the left column in LTR: the outer edge gets spacingX and the
            // inner edge half of spacingY, so neighbours add up to one full gap, e.g. 48 | 12 + 12
            // | 48. RTL mirrors the sides.
            if (position % 2 == 0) {
                if (RtlUtil.isRtl(context)) {
                    outRect.left = spacingY / 2
                    outRect.right = spacingX
                } else {
                    outRect.left = spacingX
                    outRect.right = spacingY / 2
                }
            } else {
                if (RtlUtil.isRtl(context)) {
                    outRect.left = spacingX
                    outRect.right = spacingY / 2
                } else {
                    outRect.left = spacingY / 2
                    outRect.right = spacingX
                }
            }
            // Only the first row (positions 0 and 1) gets the top margin; every item gets the
            // bottom spacing.
            if (position < 2) {
                outRect.top = spacingTop
            }
            outRect.bottom = spacingBottom
        }
    }

    /// endregion

    /// region 列表适配器

    private inner class ResultAdapter(
        private val itemWidth: Int,
        private val spacingHorizontal: Int,
        private val host: AigcRoopOutputActivity
    ) : RecyclerView.Adapter<BindingViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder {
            // Inflated without a parent, so the fixed column width and wrap-content height are set
            // explicitly.
            val binding = LayoutAigcRoopResultItemBinding.inflate(
                this@AigcRoopOutputActivity.layoutInflater
            )
            binding.root.layoutParams =
                RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
            return BindingViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return taskList.size
        }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            val task = taskList[position]

            with(holder.binding) {
                // Each state sets all three layouts and both animations, so a recycled holder
                // shows nothing left over from another state.
                when (task.status) {
                    TaskState.Running -> {
                        // 数据项浏览区隐藏
                        clContentLayout.visibility = View.GONE

                        // 失败状态隐藏
                        clRetryLayout.visibility = View.GONE

                        // 进度显示
                        clLoadingLayout.visibility = View.VISIBLE

                        // 锁定动画停止
                        this.ltLock.pauseAnimation()

                        // 加载动画播放
                        this.ltLoading.resumeAnimation()
                    }

                    TaskState.Failed -> {
                        // 数据项浏览区隐藏
                        clContentLayout.visibility = View.GONE

                        // 显示重试区域
                        clRetryLayout.visibility = View.VISIBLE
                        clLoadingLayout.visibility = View.GONE
                        this.ltLoading.pauseAnimation()
                        this.ltLock.pauseAnimation()

                        this.tvRetry.setOnClickListener {
                            // Retry goes through the activity so the click is reported before the
                            // task restarts.
                            host.retryTask(task)
                        }
                    }

                    TaskState.Complete -> {
                        // 数据项浏览区显示
                        clContentLayout.visibility = View.VISIBLE

                        clRetryLayout.visibility = View.GONE
                        clLoadingLayout.visibility = View.GONE

                        // 进度隐藏
                        this.ltLoading.pauseAnimation()

                        // A null result loads an empty path.
                        val path = task.result ?: ""
                        Glide.with(this.ivResult)
                            .load(path)
                            .centerCrop()
                            .into(this.ivResult)

                        // Locked rows show only the lock animation and return early, so no
                        // selection or preview listeners are attached; ItemClickListener also
                        // re-checks lock.
                        if (task.lock == true) {
                            this.layoutProxyCheckPreview.visibility = View.GONE
                            this.layoutProxyWatermark.visibility = View.GONE
                            this.ltLock.visibility = View.VISIBLE
                            this.ltLock.resumeAnimation()
                            this.ltLock.setOnClickListener {
                                if (!ClickUtil.isClickable()) return@setOnClickListener
                                host.unlockTask(task)
                            }
                            return@with
                        }

                        this.layoutProxyCheckPreview.visibility = View.VISIBLE
                        this.ltLock.pauseAnimation()
                        this.ltLock.visibility = View.GONE
                        // The check mark is taken from selectedTasks on every bind.
                        this.ivImageSelect.isSelected = isSelected(task)

                        root.setOnClickListener(
                            ItemClickListener(this, this@ResultAdapter, task, position)
                        )

                        this.layoutProxyWatermark.visibility = View.GONE

                        this.ivRemoveWatermark.setOnClickListener {
                            if (!ClickUtil.isClickable()) return@setOnClickListener
                            host.onWatermarkedTaskClick(task)
                        }

                        // collectResultPaths rebuilds positionMap on each open, so the preview
                        // always matches current lock and result states.
                        this.ivPreview.setOnClickListener {
                            if (!ClickUtil.isClickable()) return@setOnClickListener
                            val preview = PhotoPreview.j(
                                this@AigcRoopOutputActivity
                            )
                            preview.f(0)
                            preview.d(200L)
                            preview.h(1)
                            preview.g(spacingHorizontal)
                            preview.e(GlideImageLoader)
                            preview.i(collectResultPaths())
                            // The argument is the preview index whose grid position equals this
                            // row, e.g. positions 0, 1, 2 with 1 locked map to {0→0, 1→2}, so
                            // tapping row 2 gives 1.
                            preview.c(positionMap.filterValues { it == position }.keys.firstOrNull() ?: 0)
                            preview.a(200L)
                            // 提供预览关闭动画对应的视图
                            preview.b().i { index ->
                                var v: View? = null
                                // Maps the preview index back to a grid position; the result is
                                // null when that row is not laid out.
                                val vh =
                                    binding.resultRecycleView.findViewHolderForLayoutPosition(
                                        positionMap[index] ?: 0
                                    )
                                if (vh is BindingViewHolder) {
                                    v = vh.binding.ivResult
                                }
                                v
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private inner class ItemClickListener(
        private val binding: LayoutAigcRoopResultItemBinding,
        private val adapter: ResultAdapter,
        private val task: AigcRoopTask,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Locked rows ignore taps even if a recycled root still carries this listener.
            if (task.lock == true) return
            if (!ClickUtil.isClickable()) return
            // Passing the view updates the check mark directly, so toggleSelection skips rebinding
            // the row.
            toggleSelection(task, binding.ivImageSelect)
        }
    }

    private inner class HdToggleClickListener(
        private val binding: ActivityAigcRoopOutputBinding,
        private val host: AigcRoopOutputActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickUtil.isClickable(500)) return
            // Non-VIP users are sent to subscribe instead of toggling HD.
            if (!AppConfig.isVip(false)) {
                openSubscribePage("roop_hd")
            } else {
                isHdSelected = !isHdSelected
                binding.tvHd.isSelected = isHdSelected
            }
        }
    }

    /// endregion

    inner class AigcRoopTask(
        var position: Int,
        status: TaskState,
        result: String?,
        var lock: Boolean?,
        enableWaterMark: Boolean,
        private val templateId: String,
        imageUrl: String?,
        var hdPath: String? = null,
        var withWaterMarkPath: String? = null,
    ) : AiTaskCallback {

        /**
         * Status, result and imageUrl change only through this class's callbacks, so the adapter
         * always reads client-reported state.
         */
        var status: TaskState = status
            private set

        var result: String? = result
            private set

        var imageUrl: String? = imageUrl
            private set

        private fun updateState(status: TaskState) {
            // Repeated progress reports keep the same state and return here, so the row is not
            // rebound for every progress value.
            if (this.status == status) return
            this.status = status
            binding.resultRecycleView.adapter?.notifyItemChanged(position)
            updateShareEnabled()
        }

        override fun onProgress(progress: Float) {
            updateState(TaskState.Running)
        }

        override fun onResultUrl(url: String?) {
            LogUtil.d("onDownloadComplete", url)
            // The result is stored before updateState so the rebind shows the image.
            result = url
            updateState(TaskState.Complete)
            // Refreshes imageUrl from the client task with the same templateId; the HD request
            // uses it as its source.
            val aigcClient =
                AiFaceTaskManager.getAigcClient()
            aigcClient?.let {
                val task = aigcClient.tasks.values.find { aigcTask ->
                    aigcTask.templateId == templateId
                }
                imageUrl = task?.previewUrl
            }
        }

        override fun onStatusChanged(status: Int, message: String?) {
            super.onStatusChanged(status, message)
            // Any status report is treated as a failure for this row.
            updateState(TaskState.Failed)
        }

        fun setLocked(locked: Boolean) {
        }

        fun retry() {
            // The row switches to loading before the retry request starts.
            updateState(TaskState.Running)
            val templateIds =
                AiFaceTaskManager.getTemplateIds()
            // Template ids are matched by their string form against this task's templateId.
            templateIds.find {
                it.toString() == templateId
            }?.let {
                AiFaceTaskManager.retry(it, this)
            }
        }
    }

    /**
     * Maps preview index to grid position; filled by collectResultPaths and read by the preview
     * start index and the close animation.
     */
    private val positionMap = mutableMapOf<Int, Int>()

    private fun collectResultPaths(): List<String> {
        // Keeps only unlocked rows with a result, in grid order, numbering them 0..n-1 for the
        // preview.
        return taskList.filter {
            it.lock == false && !it.result.isNullOrEmpty()
        }.mapIndexed { index, aigcRoopTask ->
            positionMap[index] = aigcRoopTask.position
            aigcRoopTask.result ?: ""
        }
    }

    private fun addSelected(task: AigcRoopTask): Boolean {
        return selectedTasks.add(task)
    }

    private fun removeSelected(task: AigcRoopTask): Boolean {
        return selectedTasks.remove(task)
    }

    private fun isSelected(task: AigcRoopTask): Boolean {
        return selectedTasks.contains(task)
    }

    /**
     * Without a view the row is rebound through notifyItemChanged; in both cases the share button
     * is re-evaluated.
     */
    fun toggleSelection(task: AigcRoopTask, view: View? = null) {
        if (isSelected(task)) {
            removeSelected(task)
            view?.isSelected = false
        } else {
            addSelected(task)
            view?.isSelected = true
        }
        if (view == null) {
            refreshItem(task)
        }
        updateShareEnabled()
    }

    /// region 保存动作

    /// 打开合图分享页
    private fun openCombineShare(paths: List<String>) {
        // The first path's bounds give the template ratio, e.g. 1080 × 1440 gives 0.75; paths must
        // not be empty here.
        val rect = BitmapUtil.getImageBounds(paths.first())
        val ratio = rect.width() * 1.0F / rect.height()
        ARouter.getInstance()
            .build("/edit/combineshare")
            .withStringArrayList(
                "intent_photo_path", ArrayList<String>().apply {
                    addAll(paths)
                }
            )
            .withString("key_mv_from", "aigc_roop_edit")
            .withFloat("template_ratio", ratio)
            .withInt("template_category", CategoryType.AIGCROOP.value)
            .navigate(this, false)
    }

    /// endregion

    /// region 其他动作

    /// 打开订阅页
    private fun openSubscribePage(from: String) {
        ARouter.getInstance()
            .build("/other/subscribe")
            .withString("open_from", from)
            .navigate(this)
    }

    /// 刷新单项任务状态
    private fun refreshItem(task: AigcRoopTask) {
        binding.resultRecycleView.adapter?.notifyItemChanged(task.position)
    }

    /// 更新共享按钮状态
    private fun updateShareEnabled() {
        // Sharing is enabled only when some selected task already has a result.
        val enable = selectedTasks.any { !it.result.isNullOrEmpty() }
        binding.resultShareLayout.isEnabled = enable
        binding.resultShare.isEnabled = enable
    }

    fun retryTask(task: AigcRoopTask) {
        EventSender.onEvent("roop_retry_click")
        task.retry()
    }

    fun unlockTask(task: AigcRoopTask) {
        EventSender.onEvent("roop_output_lock_click")
        // Non-VIP users go to the subscribe page; on return, onResume unlocks all rows if they
        // subscribed.
        if (AppConfig.isVip(false)) {
            task.lock = false
            refreshItem(task)
            return
        }
        openSubscribePage("roop_output_unlock")
    }

    fun onWatermarkedTaskClick(task: AigcRoopTask) {
        if (AppConfig.isVip(false)) {
            task.setLocked(false)
            refreshItem(task)
            return
        }
        openSubscribePage("roop_watermark")
    }

    private suspend fun requestHdImage(
        imageUrl: String?,
        defaultPath: String
    ): String = suspendCancellableCoroutine {
        it.invokeOnCancellation { }
        if (imageUrl.isNullOrEmpty()) {
            it.resume(defaultPath)
            return@suspendCancellableCoroutine
        }

        val hdTask = SuperResolutionTask(
            saveDirPath, HostProvider.getHost(), this, uid, signKey
        )
        // Each callback resumes the continuation, so the save loop waits for one answer per task.
        hdTask.onSuccessCallback = { path ->
            it.resume(path)
        }
        hdTask.onFailCallback = {
            it.resume(defaultPath)
        }
        hdTask.startResolution(imageUrl)
    }

    /// OpenAIGCFace
    private fun openFaceAigc() {
        val postcard = ARouter.getInstance()
            .build("/gallery/faceaigc")
        // Marks the face-swap page as opened from this result page.
        postcard.withString(
            "face_fusion_from",
            "ARG_FROM_FACEAIGC_RESULT"
        )
        postcard.navigate(this, true)
    }

    /// endregion
}
