/*
 * Shows only the photos that contain faces, running face detection over the album list in batches
 * of CNT items and growing the grid as results arrive. updateDataImageList drops GIFs and unnamed
 * items into mListRawPhotoData and starts doFaceDetect, which sends the range held in mRangePoint
 * to GalleryDataServer. Its callbacks call notifyDatas, which keeps the items with isIncludeFace
 * and hands them to actualUpdateDataImageList. A further batch starts either straight from
 * notifyDatas or when an item near the end scrolls into view. loadState decides whether a refresh
 * row or a padding box ends the list, and isDoingFaceDetect blocks a new batch while one is
 * pending.
 */
package com.melnetor.gallery.version2

import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnetor.gallery.GalleryCallback
import com.melnetor.gallery.GalleryDataServer
import com.melnetor.gallery.data.ConstraintBoxInfo
import com.melnetor.gallery.data.DateInfo
import com.melnetor.gallery.data.RefreshInfo
import com.melnetor.gallery.viewholder.ConstraintBoxViewHolder
import com.melnetor.gallery.viewholder.RefreshViewHolder
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.PhotoTypeUtils
import com.cydelor.base.album.Property
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.FaceRefreshBinding
import com.cydelor.gallery.databinding.GalleryListBinding
import kotlin.math.abs

class PortraitLayoutAdapter(
    activity: FragmentActivity,
    property: Property,
    layoutManager: IGalleryLayoutManager,
    val binding: GalleryListBinding,
) : LayoutAdapterEx(activity, binding.recyclerView, property, "content", layoutManager),
    DefaultLifecycleObserver {

    /**
     * Size of the face list last shown; updateDataImageList skips all work for identical input
     * only while this is above zero.
     */
    private var currentDateSize = 0

    private var isAllIncludeFace = false

    /**
     * Guard against starting a second batch while one is pending; it is written from the detection
     * callbacks, hence volatile.
     */
    @Volatile
    private var isDoingFaceDetect = false

    /**
     * Every filtered item of the current album in input order; batch ranges index into this list,
     * not into mData.
     */
    private val mListRawPhotoData = mutableListOf<PhotoInfo>()

    /**
     * Adapter positions that have already started a batch, so that repeated attach callbacks for
     * one position start it only once.
     */
    private var indexMarkWhenTriggerFaceDetect = linkedSetOf<Int>()

    /**
     * End index of the last batch per bucket, so that a fresh detection run in that bucket can
     * reuse it as its end.
     */
    private val mMapBucketPosition = mutableMapOf<Int, Int>()

    /**
     * x is the start index and y the exclusive end index of the next batch in mListRawPhotoData.
     */
    private val mRangePoint = Point(0, CNT)

    private var loadState = LoadState.IDLE

    /**
     * True for the states declared strictly between IDLE and END, judged by enum order.
     */
    private val LoadState.isWorking: Boolean
        get() = this > LoadState.IDLE && this < LoadState.END

    init {
        activity.lifecycle.addObserver(this)
    }

    /// Appends a refresh item or a bottom padding item to [photoList]
    /// and hands the result to [super.updateDataImageList].
    private fun actualUpdateDataImageList(photoList: List<PhotoInfo>) {
        // The caller's list is stored before the trailing row is appended, so the trailing row is
        // never counted.
        this@PortraitLayoutAdapter.currentDateSize = photoList.size
        isAllIncludeFace = photoList.size == mListRawPhotoData.size

        val entries = mutableListOf<PhotoInfo>().apply { addAll(photoList) }
        // Any state other than IDLE adds a full-width refresh row. Only in IDLE does a positive
        // paddingBottom add a spacer of that height instead.
        if (loadState != LoadState.IDLE) {
            // The refresh info is add to data in order to update the progress
            // bar when refreshing image list.
            entries.add(RefreshInfo().apply {
                name = "xxx.jpg"
                spanSize = layoutManager.rowNum
            })
        } else if (property.paddingBottom > 0) {
            entries.add(ConstraintBoxInfo().apply {
                name = "xxx.jpg"
                spanSize = layoutManager.rowNum
                height = property.paddingBottom
            })
        }
        // Calls the base version directly, so the GIF filtering and detection restart in this
        // class's override are not run again.
        super.updateDataImageList(entries)
        ensureFaceListValid()
    }

    /**
     * @param t whether the loading state is reported through [GalleryCallback].
     */
    private fun doFaceDetect(t: Boolean = true) {
        // A second call while a batch is pending is dropped, not queued.
        if (isDoingFaceDetect) return
        isDoingFaceDetect = true
        if (loadState != LoadState.IDLE) {
            // A follow-up batch moves the window forward by CNT; for example (0, 50) becomes (50,
            // 100).
            mRangePoint.offset(CNT, CNT)
        } else {
            mListRawPhotoData.apply {
                val lastVisibleData = findLstTypicalTypeType(mData)
                if (mData.isNotEmpty() && lastVisibleData != null) {
                    // A fresh run ends at the raw index of the last photo already on screen, so
                    // that photo and those before it are checked again.
                    mRangePoint.y = indexOfLast { it._id == lastVisibleData._id }
                    // A stored position for the bucket wins. Otherwise the raw index is used when
                    // above zero, and a result of -1 (not found) or 0 falls back to CNT.
                    mRangePoint.y = mMapBucketPosition[currentBucketId] ?: if (mRangePoint.y > 0) mRangePoint.y else CNT
                }
            }
        }
        // A start past the end of the list restarts at 0. For example, with 120 items, (100, 150)
        // gives start 100 and count 20.
        val startIndex = if (mRangePoint.x > mListRawPhotoData.size) 0 else mRangePoint.x
        val count = mRangePoint.y.coerceAtMost(mListRawPhotoData.size) - startIndex

        loadState = LoadState.LOADING
        if (t) {
            GalleryCallback.callback?.onPortraitFaceLoading(true, true)
        }

        // Stored before detection runs, so a failed batch still moves the saved position forward.
        mMapBucketPosition[currentBucketId] = startIndex + count

        // Both callbacks do the same thing: they clear the guard and treat the batch as the last
        // one once its end reaches the raw list size.
        GalleryDataServer.getInstance(activity.applicationContext).doFaceDetect(
            mListRawPhotoData,
            startIndex,
            count,
            finishCallback = {
                if (t) {
                    GalleryCallback.callback?.onPortraitFaceLoading(false, true)
                }
                isDoingFaceDetect = false
                notifyDatas(startIndex + count >= mListRawPhotoData.size, t)
            },
            failedCallback = {
                if (t) GalleryCallback.callback?.onPortraitFaceLoading(false, true)
                isDoingFaceDetect = false
                notifyDatas(startIndex + count >= mListRawPhotoData.size, t)
            }
        )
    }

    /**
     * The empty state is hidden once any shown item has type 1 and a face. Otherwise it is filled
     * with the no-face icon, text and style.
     */
    private fun ensureFaceListValid() {
        val emptyViewBinding = binding.emptyStateBinding
        if (mData.firstOrNull { it.isIncludeFace && it.type == 1 } != null) {
            emptyViewBinding.root.isVisible = false
        } else {
            emptyViewBinding.apply {
                iconView.setImageResource(DrawableRes.emptyFaceIcon)
                labelText.apply {
                    text = activity.getString(GalleryStringRes.noDataText)
                    setTextColor(Color.parseColor("#66E9E9EB"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(GalleryDimenRes.labelTextSize))
                    setPadding(
                        0, 0, 0, resources.getDimensionPixelSize(
                            GalleryDimenRes.labelBottomPadding))
                }
                root.isVisible = true
            }
        }
    }

    /**
     * Walks back past a trailing refresh row and/or padding box to the last real item, and returns
     * it only if its type is a photo type.
     */
    private fun findLstTypicalTypeType(data: List<PhotoInfo>): PhotoInfo? {
        if (data.isEmpty()) return null
        val index = data.lastIndex
        var dt: PhotoInfo? = data[index]
        if (dt is RefreshInfo) {
            dt = data.getOrNull(index - 1)
        } // 如果是RefreshInfo，那么最后一个位置可能不是数据，而是刷新进度条。
        if (dt is ConstraintBoxInfo) {
            dt = if (data.getOrNull(index - 1) is RefreshInfo) {
                data.getOrNull(index - 2)
            } else {
                data.getOrNull(index - 1)
            }
        } // 如果是ConstraintBox，因为最后一个位置可能是刷新进度条，所以需要重新过滤一次。
        return if (dt != null && PhotoTypeUtils.isPhotoType(dt.type)) dt else null
    }

    /**
     * Compares item equality and the face flag at each index, so a change to a face result alone
     * also counts as new content.
     */
    private fun isListContentSame(firstList: List<PhotoInfo>): Boolean {
        if (firstList.size != mListRawPhotoData.size) {
            return false
        }
        firstList.forEachIndexed { index, photo ->
            val lastPhoto = mListRawPhotoData[index]
            if (lastPhoto != photo || lastPhoto.isIncludeFace != photo.isIncludeFace) {
                return false
            }
        }
        return true
    }

    /**
     * Rebuilds the face list from all raw items each time, not only from the latest batch.
     */
    private fun notifyDatas(isEnd: Boolean, syncEnableLoading: Boolean) {
        val nlst = mutableListOf<PhotoInfo>()
        mListRawPhotoData.forEach { if (it.isIncludeFace) nlst.add(it) }
        // On the last batch the list is shown in full and the state returns to IDLE, which swaps
        // the refresh row for the padding box.
        if (isEnd) {
            loadState = LoadState.IDLE
            actualUpdateDataImageList(nlst)
        } else {
            val rowNum = layoutManager.rowNum
            // Rounds down to whole rows, for example 23 faces and 4 columns show 20, so the
            // refresh row starts on a new line.
            val lst =
                nlst.subList(0, nlst.size / rowNum * rowNum) // 这里只能按本地的列数去截取加载列表了，因为底部会显示刷新进度条，这一行就不平了，按实际列数截取列表，再次刷新的时候就不会出现问题
            // The first photo-type items of the old and new lists must be in the same bucket for
            // the size comparison below to count as a scroll load.
            val isSameFirstItem = mData.isNotEmpty()
                    && lst.isNotEmpty() && mData.firstOrNull { PhotoTypeUtils.isPhotoType(it.type) }?._bucket_id == lst.firstOrNull { PhotoTypeUtils.isPhotoType(it.type) }?._bucket_id
            // True when this batch added at most LIMITCOUNT visible items, or a new bucket has at
            // most that many in total. Too few results to fill the screen, so the next batch
            // should follow.
            val isLoadByScroll = isSameFirstItem && abs(mData.size - lst.size) <= LIMITCOUNT
                    || (isSameFirstItem.not() && lst.size <= LIMITCOUNT)
            val isCanMoreFaceDetect = isLoadByScroll && !isEnd
            if (isCanMoreFaceDetect.not()) {
                // Many results arrived, so the next batch waits for the user to scroll near the
                // end.
                loadState = LoadState.COMPLETE
            }
            actualUpdateDataImageList(lst)
            // Only batches not reporting through GalleryCallback chain on by themselves; a batch
            // started by updateDataImageList stops here.
            if (isCanMoreFaceDetect && !syncEnableLoading) {
                doFaceDetect(false)
            }
        }
    }

    /**
     * A batch triggered this way always reports no loading state through GalleryCallback.
     */
    private fun triggerNextFaceDetect(childAdapterPosition: Int) {
        if (indexMarkWhenTriggerFaceDetect.contains(childAdapterPosition)) {
            // 防止意外发生的多次回调
            return
        }
        indexMarkWhenTriggerFaceDetect.add(childAdapterPosition)
        doFaceDetect(false)
    }

    override fun enableShowForeground(enable: Boolean) {
        super.enableShowForeground(enable)
        // Rebinds every item, because the foreground setting affects all visible cells.
        notifyDataSetChanged()
    }

    override fun initLayoutManagerParam(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager? ?: return
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Date headers span the full row, and other items use their own spanSize. The
                // position one past mData also spans the full row; positions beyond it span one
                // column.
                return if (position >= 0 && position < mData.size) {
                    mData[position].let { info ->
                        if (info is DateInfo) this@PortraitLayoutAdapter.layoutManager.rowNum else info.spanSize
                    }
                } else if (position == mData.size) {
                    this@PortraitLayoutAdapter.layoutManager.rowNum
                } else {
                    1
                }
            }
        })
    }

    /**
     * Refresh rows only show their progress bar, padding boxes need no binding, and all other
     * holders go to the base.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RefreshViewHolder -> {
                holder.binding.progressBar.isVisible = true
            }

            !is ConstraintBoxViewHolder -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The two view types handled here build the refresh row and the padding box of height
            // paddingBottom; any other type is built by the base.
            32 -> {
                RefreshViewHolder(FaceRefreshBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            64 -> {
                ConstraintBoxViewHolder(
                    View(parent.context), property.paddingBottom
                ).apply {
                    view.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        property.paddingBottom
                    )
                }
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Cleared so that a detection request after resuming is not blocked by a batch whose
        // callback may not come.
        isDoingFaceDetect = false
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Removed here because init registered this adapter on the activity's lifecycle.
        activity.lifecycle.removeObserver(this)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val childAdapterPosition = recyclerView.getChildAdapterPosition(holder.itemView)
        when {
            // The item LIMITCOUNT positions before the last one triggers the next batch early. For
            // example, with 71 items, position 50 does this while a load is in progress.
            childAdapterPosition == itemCount - 1 - LIMITCOUNT -> {
                if (loadState.isWorking) {
                    triggerNextFaceDetect(childAdapterPosition)
                }
            }
            // When the refresh row itself comes into view, a load in progress shows its spinner
            // and asks for the next batch. Every other state hides both the spinner and the label.
            childAdapterPosition == itemCount - 1 && holder is RefreshViewHolder -> {
                holder.binding.apply {
                    when (loadState) {
                        LoadState.LOADING -> {
                            progressBar.isVisible = true
                            labelText.isVisible = false
                            triggerNextFaceDetect(childAdapterPosition)
                        }
                        LoadState.COMPLETE -> {
                            progressBar.isVisible = false
                            labelText.isVisible = false
                        }
                        LoadState.END -> {
                            progressBar.isVisible = false
                            labelText.isVisible = false
                        }
                        else -> {
                            progressBar.isVisible = false
                            labelText.isVisible = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Items counted as photo type include GIFs, but GIFs and items without a name are left out of
     * the list that is shown or checked.
     */
    override fun updateDataImageList(photoInfos: List<PhotoInfo>) {
        val filterNoRelativeData = mutableListOf<PhotoInfo>()
        var count = 0
        photoInfos.forEach {
            if (PhotoTypeUtils.isPhotoType(it.type)) count++
            val name = it.mName
            if (name != null && !(name.endsWith(".gif") || name.endsWith(".GIF"))) {
                filterNoRelativeData.add(it)
            }
        }
        // With no photo-type item there is nothing to check, so the filtered list is shown as is
        // and the face state is reset.
        if (count <= 0) { // 如果没有图片，就直接更新
            loadState = LoadState.IDLE
            mListRawPhotoData.clear()
            indexMarkWhenTriggerFaceDetect.clear()
            actualUpdateDataImageList(filterNoRelativeData)
            return
        }
        // Identical input to the last run, with a face list already shown, only re-checks the
        // empty state and does not detect again.
        if (isListContentSame(filterNoRelativeData) && currentDateSize > 0) {
            indexMarkWhenTriggerFaceDetect.clear()
            ensureFaceListValid()
            return
        }
        // A new list resets the window to (0, CNT), the state and the guard. It then starts
        // detection that reports loading through GalleryCallback.
        currentDateSize = 0
        loadState = LoadState.IDLE
        mRangePoint.set(0, CNT)
        mListRawPhotoData.clear()
        mListRawPhotoData.addAll(filterNoRelativeData)
        indexMarkWhenTriggerFaceDetect.clear()
        isDoingFaceDetect = false
        doFaceDetect()
    }

    companion object {
        /**
         * Items per detection batch and the distance by which the window moves.
         */
        const val CNT = 50
        /**
         * Threshold that decides both whether a batch added few enough items to chain the next one
         * and how far before the end a scroll triggers it.
         */
        const val LIMITCOUNT = 20
        const val INITCOUNT = 50
        const val NEXTCOUNT = 50
        const val TAG = "PortraitLayoutAdapter"
    }
}
