/*
 * Hosts a horizontal strip of media cells that the user fills with photos or videos, and decides
 * when the selection can be submitted. `initElements` binds the cells to an adapter. Each picked
 * item is compressed in the background, and the confirm button runs `submitCheck`. When selected
 * items are fewer than the cells, `submitCheck` copies them round-robin into the empty cells
 * through `fillCells`. Video cells may need clipping or trimming, which finishes asynchronously.
 * `emptyCellCnt` counts pending fills, and each finished fill calls `refreshCellsState`, which
 * either submits `elements` to the listener or refreshes the strip once the count reaches zero.
 */
package com.lanbetec

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbetec.video.MvPhotosList
import com.lanbetec.video.OnSelectedIndexChangedListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.advanceditor.photoedit.util.ClickThrottle
import com.cydelor.base.bean.CategoryType
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.util.FileUtil
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.BackgroundTask
import com.cydelor.base.other.AdConfigInfo
import com.cydelor.base.other.BitmapCompressTool
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.common.utils.video.VideoInfo2
import com.cydelor.common.utils.video.VideoUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.MvSelectPhotoViewBinding
import com.calnonex.component.base.ComponentFactory
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

open class MvSelectPhotoAdjustView @JvmOverloads constructor(
    protected var mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Inflated on first access and attached to this view; the first access is from `initViews` in
     * `init`, so all later code sees the same binding.
     */
    private val binding: MvSelectPhotoViewBinding by lazy {
        MvSelectPhotoViewBinding.inflate(LayoutInflater.from(mContext), this, true)
    }

    /**
     * Read once; a later change in layout direction is not picked up by this instance.
     */
    private val isRtlLayout: Boolean by lazy {
        resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
    }

    /**
     * The cells being filled, kept in list order; `initElements` only fills it once, and fill and
     * submit code mutates these objects in place.
     */
    private val elements = mutableListOf<StaticElement>()
    private var adapter: MvSelectPhotoItemAdapter? = null
    private var savedState: GallerySelectViewSavedState? = null
    private var photosList: MvPhotosList? = null
    /**
     * Number of cells, fixed when `initElements` runs, and compared against the filled count to
     * decide when a selection is complete.
     */
    private var targetCount: Int = 0
    /**
     * Minimum (always 1) and maximum (`countLimit`) number of selected items, used by
     * `isSelectedCountEnough` and `isMaxCountReached`.
     */
    private var countRange: Pair<Int, Int>? = null
    /**
     * Set when confirm is tapped; if compression is still running then, the compression callback
     * sees this flag and reruns `submitCheck` once, clearing it first.
     */
    private var confirmClicked: Boolean = false
    private var resourceRootPath: String? = null
    private var isMix: Boolean = false
    /**
     * Cells still waiting for an asynchronous fill; set by `fillCells`, decremented by every fill
     * outcome, and `refreshCellsState` only rebuilds the strip when it reaches 0.
     */
    var emptyCellCnt = AtomicInteger(0)
    /**
     * Counts video cells left empty because the source video was shorter than the cell's duration;
     * reset to 0 at the start of each fill pass.
     */
    var videoDurationShortCnt = AtomicInteger(0)
    private var selectPhotoListener: OnSelectPhotoClickListener? = null
    private var selectedIndexListener: OnSelectedIndexChangedListener? = null
    private var categoryType: Int = CategoryType.MV.value

    init {
        initViews()
    }

    interface OnSelectPhotoClickListener {
        fun onSubmit(selectedElements: List<StaticElement>)
        fun onSureClick()
        fun onEnabledChanged(enabled: Boolean)
        fun onPhotoItemClick(position: Int)
    }

    /**
     * Only the first call with a non-null list takes effect, because it returns when `elements` is
     * already populated. A saved state must be restored via `restoreSavedState` before this call,
     * since the saved paths are applied only here.
     */
    fun initElements(
        newElements: List<StaticElement>?,
        isMixType: Boolean,
        countLimit: Int,
        resPath: String,
        type: Int
    ) {
        if (newElements == null) return
        if (elements.isNotEmpty()) return

        categoryType = type
        isMix = isMixType
        // The cell count comes from the input list, so a list of 5 gives `targetCount` 5, five
        // empty cells pending and a range of (1, `countLimit`).
        targetCount = newElements.size
        emptyCellCnt.set(targetCount)
        countRange = Pair.create(1, countLimit)
        elements.clear()
        elements.addAll(newElements)
        resourceRootPath = FileUtil.getResourceRootPath(context) + File.separator + resPath
        LogUtil.debug("MvSelectPhotoAdjustView", "devuser::resource root path=$resourceRootPath")

        val format = String.format(
            resources.configuration.locale,
            resources.getString(GalleryStringRes.mv_str_please_choose_pic),
            1, getElementCount()
        )
        binding.selectPhotTip1.text = format
        adapter = MvSelectPhotoItemAdapter(
            context,
            newElements,
            newElements.size
        )
        binding.selectPhotoSure.visibility = VISIBLE
        adapter?.apply {
            setSelectionListener(object : MvSelectPhotoItemAdapter.SelectionListener {
                override fun onSelected(position: Int) {
                    LogUtil.startTrace("onCompress$position")
                    // `position` indexes `elements` directly, which assumes the adapter was built
                    // from the same list and order as `elements`.
                    val selectedElement = elements[position]
                    selectedElement.isCompressing = true
                    val targetPath = selectedElement.localImageTargetPath
                    // Videos go through `MvPhotosList.compressVideo`; everything else is
                    // re-encoded as an image on a background task.
                    if (targetPath?.let { FileUtil.isVideo(it) } == true) {
                        photosList?.compressVideo(context, selectedElement) { target ->
                            selectedElement.isCompressing = false
                            // The user may have tapped confirm while this item was still
                            // compressing; this resumes that submit once all checks pass.
                            if (isAllCompressedCheck() && hasValidSelectionCheck()
                                && isSelectedCountEnough() && confirmClicked
                            ) {
                                confirmClicked = false
                                submitCheck()
                            }
                        }
                    } else {
                        TaskDispatcher.execute(object : BackgroundTask<String>("gallery_compress_media") {
                            override fun onSuccess(result: String) {
                                selectedElement.localImageEffectPath = result
                                selectedElement.isCompressing = false
                                if (isAllCompressedCheck() && hasValidSelectionCheck()
                                    && isSelectedCountEnough() && confirmClicked
                                ) {
                                    confirmClicked = false
                                    submitCheck()
                                }
                            }

                            override fun run(): String {
                                val bitmapCompressTool = BitmapCompressTool
                                // Recompresses to JPEG at quality 85, with a target size derived
                                // from the layer count of the static edit component. A null result
                                // becomes an empty string, which is then stored as the effect
                                // path.
                                val tmp = bitmapCompressTool.compressImage(
                                    selectedElement.localImageTargetPath,
                                    Bitmap.CompressFormat.JPEG, 85,
                                    bitmapCompressTool.getTargetSize(
                                        ComponentFactory
                                            .getInstance().staticEditComponent!!.getLayerCount()
                                    ),
                                    true
                                ) ?: ""
                                return tmp
                            }
                        })
                    }
                    LogUtil.endTrace("onCompress$position")
                }

                // Removing an item changes the selected count, so the "(n/m)" tip is recomputed
                // before the listener hears about the click.
                override fun onRemoved(position: Int) {
                    updateTipText()
                    selectPhotoListener?.onPhotoItemClick(position)
                }
            })
            setMediaListener(object : OnSelectedIndexChangedListener {
                override fun onIndexChanged(oldIndex: Int, newIndex: Int) {
                    if (selectedIndexListener != null) {
                        selectedIndexListener!!.onIndexChanged(oldIndex, newIndex)
                    }
                }
            })
            // 恢复保存的选择
            savedState?.let { applyPathMap(it.pathMap) }
        }
        binding.selectPhotoRvList.adapter = adapter
        updateTipText()
        updateSureButton()
    }

    protected val mElements: MutableList<StaticElement>
        get() = elements

    /**
     * In the MV category, confirm is enabled by at least one selection; other categories require
     * the maximum count. In mix mode at least one selected non-video is also required.
     */
    fun updateSureButton() {
        binding.selectPhotoSure.isEnabled = (if (categoryType == CategoryType.MV.value) {
            isSelectedCountEnough()
        } else {
            isMaxCountReached()
        }) && hasValidSelectionCheck()
    }

    /**
     * Has no effect before `initElements`, since the adapter does not exist yet.
     */
    fun setSelectedImages(selectedImages: List<String>) {
        adapter?.appendPendingPaths(selectedImages)
    }

    /**
     * Puts the path into the adapter's current cell, then scrolls so that cell is visible and
     * refreshes the count tip.
     */
    fun scrollToImage(imagePath: String?) {
        adapter?.apply {
            applyPathToCurrent(imagePath)
            binding.selectPhotoRvList.scrollToPosition(getCurrentPosition())
            updateTipText()
        }
    }

    /**
     * Out-of-range indexes are ignored. The adapter cell is given the element's video thumbnail
     * path rather than its target path.
     */
    fun updateElementAt(index: Int, element: StaticElement) {
        if (index in 0 until elements.size) {
            elements[index].setElement(element)
            val targetPath = element.localVideoThumbPath
            adapter?.setPathAt(index, targetPath)
        }
    }

    fun getElementAt(index: Int): StaticElement? {
        if (index in 0 until elements.size) {
            return elements[index]
        }
        return null
    }

    /**
     * Requires `initElements` to have run; with no adapter yet, the `!!` throws.
     */
    val selectedIndex: Int
        get() = adapter!!.getCurrentPosition()

    fun getSelectCount(): Int {
        return adapter?.getImagePathCount() ?: 0
    }

    protected fun initViews() {
        photosList = MvPhotosList()
        binding.selectPhotoRvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // Adds the start spacing only before the first item, on the left for left-to-right layouts
        // and on the right for right-to-left ones, so the list keeps a leading gap in both
        // directions.
        binding.selectPhotoRvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spaceSize =
                mContext.getResources().getDimension(GalleryDimenRes.select_photo_list_start_space).toInt()
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildLayoutPosition(view)
                if (position == 0) {
                    if (!isRtlLayout) {
                        outRect.left = spaceSize
                    } else {
                        outRect.right = spaceSize
                    }
                }
            }
        })

        binding.selectPhotoSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Throttled taps are dropped before any state changes, so `confirmClicked` is not
                // set by them.
                if (!ClickThrottle.isClickAllowed()) {
                    return
                }
                confirmClicked = true
                selectPhotoListener?.onSureClick()
                submitCheck()
            }
        })
    }

    /**
     * Submitting requires a listener. When every check passes, the fill pass starts; when only
     * compression is pending, the listener is told to enable and the pass waits for the
     * compression callback. If the selection is invalid or too small, nothing happens.
     */
    private fun submitCheck() {
        if (selectPhotoListener == null) {
            return
        }
        // Clears the adapter's unselected state before the checks read the current selection
        // count.
        resetAdapterState()
        val allCompressedCheck = isAllCompressedCheck()
        if (hasValidSelectionCheck() && isSelectedCountEnough() && allCompressedCheck) {
            notifyListenerEnabled()
            // A false result means some empty cell had no source of a matching kind; this is
            // reported to Crashlytics, the listener is disabled and a toast is shown.
            val isAllFilled = fillCells()
            if (!isAllFilled) {
                run {
                    try {
                        // Errors from Crashlytics itself are swallowed so the disable and toast
                        // below still run.
                        FirebaseCrashlytics.getInstance().recordException(
                            Throwable("mIsMix:$isMix, hasPhotoSelected:$hasPhotoSelected")
                        )
                    } catch (ignore: Exception) {
                    }
                    notifyListenerDisabled()
                    ToastUtil.showShortToast(
                        getContext(),
                        GalleryStringRes.mv_str_fill_cells_fail_toast
                    )
                }
            }
        } else if (!allCompressedCheck) {
            notifyListenerEnabled()
        }
    }

    /**
     * Outside mix mode this always passes. In mix mode it needs at least one cell whose target
     * path is set and is not a video, so a selection of only videos fails.
     */
    private fun hasValidSelectionCheck(): Boolean {
        if (isMix) {
            for (element in elements) {
                if (!TextUtils.isEmpty(element.localImageTargetPath) &&
                    !FileUtil.isVideo(element.localImageTargetPath)
                ) {
                    return true
                }
            }
            return false
        }
        return true
    }

    private val hasPhotoSelected: Boolean
        get() {

            for (element in elements) {
                if (!TextUtils.isEmpty(element.localImageTargetPath) &&
                    !FileUtil.isVideo(element.localImageTargetPath)
                ) {
                    return true
                }
            }
            return false
        }

    private fun resetAdapterState() {
        adapter?.apply { clearUnselected() }
    }

    /**
     * A cell counts as still compressing only when it already has an effect path and its
     * compressing flag is set; cells with an empty effect path never block.
     */
    private fun isAllCompressedCheck(): Boolean {
        for (element in elements) {
            val isCompressing =
                !TextUtils.isEmpty(element.localImageEffectPath) && element.isCompressing
            if (isCompressing) {
                return false
            }
        }
        return true
    }

    private fun isSelectedCountEnough(): Boolean {
        return adapter!!.getImagePathCount() >= countRange!!.first
    }

    fun isMaxCountReached(): Boolean {
        return adapter!!.getImagePathCount() >= countRange!!.second
    }

    private fun notifyListenerEnabled() {
        selectPhotoListener?.onEnabledChanged(true)
    }

    private fun notifyListenerDisabled() {
        selectPhotoListener?.onEnabledChanged(false)
    }

    /**
     * Two exits. When cells with a raw effect path reach `targetCount`, the selection is
     * submitted. When every pending fill has finished but that count is lower, the strip is
     * rebuilt from the target paths and any too-short-video failure is reported.
     */
    private fun refreshCellsState() {
        val activesCount = elements.count {
            !TextUtils.isEmpty(it.rawImageEffectPath)
        }
        LogUtil.info("MvSelectPhotoAdjustView", "activesCount:$activesCount")

        if (activesCount >= targetCount) {
            // 添加成功到cells且size相等，结束
            LogUtil.endTrace("processElements")
            notifySelectionDone()
        } else if (emptyCellCnt.get() == 0) {
            // One entry per cell, with "" for cells left empty, so the adapter's positions stay
            // aligned with `elements`.
            val pathList = ArrayList<String>(elements.size)
            for (element in elements) {
                if (!TextUtils.isEmpty(element.localImageTargetPath)) {
                    pathList.add(element.localImageTargetPath!!)
                } else {
                    pathList.add("")
                }
            }
            adapter?.apply {
                fillPaths(pathList.toList())
                updateTipText()
                binding.selectPhotoRvList.scrollToPosition(getCurrentPosition())
            }

            // Some video cells were cleared because their source was too short, so the user is
            // told and the listener disabled instead of submitting.
            if (videoDurationShortCnt.get() > 0) {
                LogUtil.info("MvSelectPhotoAdjustView", "showShortToast mv_str_choose_video_fail_toast")
                ToastUtil.showShortToast(
                    getContext(),
                    GalleryStringRes.mv_str_choose_video_fail_toast
                )
                notifyListenerDisabled()
                LogUtil.endTrace("processElements")
            }
        }
    }

    /**
     * Hands the live `elements` list to `onSubmit` and clears `confirmClicked` so a later
     * compression callback cannot submit again.
     */
    private fun notifySelectionDone() {
        notifyListenerDisabled()
        confirmClicked = false
        selectPhotoListener?.onSubmit(elements)
    }

    /**
     * Empty cells are filled round-robin from the cells that already have media. A cell with a
     * positive duration takes from the videos, and every other empty cell takes from the images.
     * Example: 5 cells with images A and B in the first two and three empty photo cells; the empty
     * cells receive A, B, A and `emptyCellCnt` starts at 3.
     */
    private fun fillCells(): Boolean {
        LogUtil.startTrace("processElements")
        val pathList = mutableListOf<StaticElement>()
        elements.forEach { element ->
            if (!TextUtils.isEmpty(element.localImageTargetPath)) {
                pathList.add(element)
            }
        }
        // Every cell already has media, so there is nothing to fill and the selection is submitted
        // at once.
        if (pathList.size == targetCount) {
            LogUtil.endTrace("processElements")
            // path个数和cells个数相等，结束
            notifySelectionDone()
        } else {
            // Set before any fill starts, because `fillImageCell` completes synchronously and
            // calls `refreshCellsState`, which reads this count.
            emptyCellCnt.set(targetCount - pathList.size)
            videoDurationShortCnt.set(0)
            val imageList = mutableListOf<StaticElement>()
            val videoList = mutableListOf<StaticElement>()
            pathList.forEach { element ->
                if (FileUtil.isVideo(element.localImageTargetPath)) {
                    videoList.add(element)
                } else {
                    imageList.add(element)
                }
            }
            var videoIndex = 0
            var imageIndex = 0
            for ((index, element) in elements.withIndex()) {
                if (TextUtils.isEmpty(element.localImageTargetPath)) {
                    // Whenever any video was selected this holds, because `videoIndex` wraps
                    // modulo the list size. A duration cell with no videos available falls through
                    // to the image branch.
                    if (element.duration > 0
                        && videoList.size > videoIndex
                    ) { // 视频
                        if (videoList.size != 0) {
                            fillVideoCell(
                                index,
                                element,
                                videoList[videoIndex]
                            )
                            videoIndex++
                            videoIndex %= videoList.size
                        } else {
                            return false
                        }
                    } else { // 图片
                        if (imageList.size != 0) {
                            fillImageCell(
                                index,
                                element,
                                imageList[imageIndex]
                            )
                            imageIndex++
                            imageIndex %= imageList.size
                        } else {
                            // Returns with no images to copy; cells filled earlier in this loop
                            // keep their copied paths and `emptyCellCnt` stays above zero.
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * The target path is copied at once so the cell counts as filled. The effect path is decided
     * after the video info loads, by comparing durations. A longer cell is clipped from the source
     * file, or emptied if the real video is too short. A shorter cell is trimmed from the source's
     * effect file, and an equal one shares the source's effect file.
     */
    private fun fillVideoCell(
        index: Int,
        targetElement: StaticElement,
        fromElement: StaticElement
    ) {
        targetElement.localImageTargetPath = fromElement.localImageTargetPath
        TaskDispatcher.execute(object : BackgroundTask<VideoInfo2>("getVideoInfo") {
            override fun run(): VideoInfo2 {
                return VideoUtils.getVideoInfo(context, fromElement.localImageTargetPath)
            }

            override fun onSuccess(videoInfo: VideoInfo2) {
                Log.e(
                    "MvSelectPhotoAdjustView", "Video duration=" + videoInfo.duration +
                            ", clip duration=" + targetElement.duration
                )
                // Example: cell duration 5 and source element duration 3. If the loaded video is 8
                // long it is clipped to 5; if it is 4 long the cell is cleared and counted as too
                // short.
                if (targetElement.duration > fromElement.duration) {
                    if (targetElement.duration > videoInfo.duration) {
                        // 视频时长小于目标裁剪时长
                        targetElement.localImageTargetPath = null
                        targetElement.localVideoThumbPath = null
                        targetElement.localImageEffectPath = null

                        videoDurationShortCnt.incrementAndGet()
                        targetElement.isCompressing = false
                        emptyCellCnt.decrementAndGet()
                        refreshCellsState()
                    } else {
                        MvPhotosList.clipVideo(
                            context,
                            fromElement.localImageTargetPath,
                            videoInfo,
                            targetElement.duration
                        ) { clipPath: String? ->
                            val mContext = context
                            // When the Activity is finishing or destroyed, the callback returns
                            // before any update, so the cell is never counted as done.
                            if (mContext is Activity) {
                                if (mContext.isFinishing) {
                                    return@clipVideo
                                }
                                if ((mContext as Activity).isDestroyed) {
                                    return@clipVideo
                                }
                            }
                            if (TextUtils.isEmpty(clipPath)) {
                                Log.e("MvSelectPhotoAdjustView", "Clip failed1")
                                targetElement.localImageTargetPath = null
                                targetElement.localVideoThumbPath = null
                                targetElement.localImageEffectPath = null
                            } else {
                                targetElement.localImageEffectPath = clipPath
                                targetElement.localVideoThumbPath = fromElement.localVideoThumbPath
                            }
                            targetElement.isCompressing = false
                            emptyCellCnt.decrementAndGet()
                            refreshCellsState()
                        }
                    }
                } else if (targetElement.duration < fromElement.duration) {
                    // Trims from the source's effect file, starting at 0, to the cell's duration;
                    // the output path is built from that duration.
                    val sourceVideoPath = fromElement.localImageEffectPath
                    val outputPath =
                        AppPaths.buildClipVideoPath(context, 0, targetElement.duration)
                    AdConfigInfo.trimVideo(
                        context,
                        sourceVideoPath,
                        outputPath,
                        fromElement.duration,
                        0,
                        videoInfo.width,
                        videoInfo.height,
                        targetElement.duration,
                        null
                    ) { clipPath: String? ->
                        val mContext = context
                        if (mContext is Activity) {
                            if (mContext.isFinishing) {
                                return@trimVideo
                            }
                            if ((mContext as Activity).isDestroyed) {
                                return@trimVideo
                            }
                        }

                        if (TextUtils.isEmpty(clipPath)) {
                            Log.e("MvSelectPhotoAdjustView", "Clip failed2")
                            targetElement.localImageTargetPath = null
                            targetElement.localVideoThumbPath = null
                            targetElement.localImageEffectPath = null
                        } else {
                            targetElement.localImageEffectPath = clipPath
                            targetElement.localVideoThumbPath = fromElement.localVideoThumbPath
                        }
                        targetElement.isCompressing = false
                        emptyCellCnt.decrementAndGet()
                        refreshCellsState()
                    }
                } else {
                    // Equal durations need no processing, so the cell reuses the source's effect
                    // file and thumbnail directly.
                    targetElement.localImageEffectPath = fromElement.localImageEffectPath
                    targetElement.localVideoThumbPath = fromElement.localVideoThumbPath
                    targetElement.isCompressing = false
                    emptyCellCnt.decrementAndGet()
                    refreshCellsState()
                }
            }
        })
    }

    /**
     * Images need no processing, so the cell shares all three paths of its source and completes
     * synchronously.
     */
    private fun fillImageCell(
        index: Int,
        targetElement: StaticElement,
        fromElement: StaticElement
    ) {
        targetElement.localImageTargetPath = fromElement.localImageTargetPath
        targetElement.localImageEffectPath = fromElement.localImageEffectPath
        targetElement.localVideoThumbPath = fromElement.localVideoThumbPath

        targetElement.isCompressing = false
        emptyCellCnt.decrementAndGet()
        refreshCellsState()
    }

    /**
     * Falls back to `targetCount` when `elements` is empty, which only happens before
     * `initElements` has added any cells.
     */
    private fun getElementCount(): Int {
        return if (elements.size > 0) elements.size else targetCount
    }

    /**
     * Shows "(selected/total)", with the numbers swapped in right-to-left layouts: 2 of 5 gives
     * "(2/5)", or "(5/2)" in RTL. Requires the adapter to exist.
     */
    private fun updateTipText() {
        val format: String
        if (isRtlLayout) {
            format = String.format(
                resources.configuration.locale,
                "(%d/%d)",
                getElementCount(),
                adapter!!.getImagePathCount()
            )
        } else {
            format = String.format(
                resources.configuration.locale,
                "(%d/%d)",
                adapter!!.getImagePathCount(),
                getElementCount()
            )
        }
        binding.selectPhotTip2.text = format
    }

    /**
     * Passed straight to the adapter, so calling it before `initElements` has no effect.
     */
    fun setOnEditPopWindowOption(iAction: ((Int, Int) -> Unit)) {
        adapter?.setActionCallback(iAction)
    }

    fun setOnSelectPhotoClickListener(listener: OnSelectPhotoClickListener?) {
        this.selectPhotoListener = listener
    }

    fun setOnSelectedIndexChangedListener(listener: OnSelectedIndexChangedListener?) {
        this.selectedIndexListener = listener
    }

    /**
     * Always returns the parcel found under the key, but only keeps it for AI-face categories,
     * where `initElements` later applies its path map to the adapter.
     */
    fun restoreSavedState(args: Bundle): GallerySelectViewSavedState? {
        val savedState = if (args.containsKey("select_m_status")) {
            args.getParcelable("select_m_status") as GallerySelectViewSavedState?
        } else {
            null
        }
        savedState?.let {

            if (isAiFace(it.categoryType)) {
                this.savedState = it
            }
        }
        return savedState
    }

    /**
     * Writes state only for AI-face categories, storing the adapter's selected path map and the
     * category under the key `restoreSavedState` reads.
     */
    fun saveState(outState: Bundle) {
        if (isAiFace(categoryType)) {
            val select = GallerySelectViewSavedState()
            adapter?.apply { getSelectedPaths()?.let { select.pathMap.putAll(it) } }
            select.categoryType = categoryType
            outState.putParcelable("select_m_status", select)
        }
    }

    /**
     * After this, video compression in the selection listener does nothing, since it goes through
     * `photosList`.
     */
    fun release() {
        adapter?.reset()
        photosList = null
    }
}
