/*
 * Shows a horizontal strip of photo thumbnails above a seek bar with current and total time labels
 * and a play icon, and forwards list and seek events to listeners set from outside. Init builds
 * the list with a CombineEditorPhotoAdapter, relays its selection and press callbacks to the
 * OnItemActionListener, and hooks the seek bar so each progress change refreshes the current-time
 * label from totalTime. Callers supply data through setLayerData and setTotalTime, and move the
 * playback position with setProgress, a fraction the bar stores in units of 1/100,000,000. The
 * view starts disabled and becomes enabled once a non-empty list is set.
 */
package com.cydelor.edit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.StaticElement
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.edit.DimenRes
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.adapter.CombineEditorPhotoAdapter
import com.cydelor.edit.databinding.SeekBarPanelBinding
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/** 图片列表和播放进度条 */
class CombineEditorPhotoList
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        // 毫秒转成 "分:秒" 格式，各补足两位
        private fun format(timeMs: Long): String {
            // Both parts count whole seconds, so anything under one second is dropped; e.g. 65,400
            // ms gives 5 seconds and 1 minute, printed as "01:05".
            var seconds = (timeMs / 1000 % 60).toString()
            var minutes = (timeMs / 1000 / 60).toString()
            if (seconds.length < 2) {
                seconds = "0$seconds"
            }
            // Minutes are padded but never capped, so 6,000,000 ms prints as "100:00".
            if (minutes.length < 2) {
                minutes = "0$minutes"
            }
            return "$minutes:$seconds"
        }
    }

    private val binding =
        SeekBarPanelBinding.inflate(LayoutInflater.from(context), this, true)
    // Asked before an item click is handled; while it is null the adapter's interceptor answers
    // false.
    private var itemClickInterceptor: ((position: Int) -> Boolean)? = null
    private var itemClickListener: OnItemActionListener? = null
    private var adapter: CombineEditorPhotoAdapter? = null  // 图片列表适配器
    // Total length in milliseconds, used to turn seek bar units into the current-time label; until
    // setTotalTime is called it is 0, so the label reads "00:00".
    private var totalTime: Long = 0
    // 当前选中的位置
    private var selectedIndex = 0
    // Last mode passed to setStaticElements; within this class it is only stored.
    private var aeMode = false
    // Fraction from 0 to 1 as last passed to setProgress; user drags on the bar do not update it.
    private var progress = 0f
    private var progressListener: SeekBar.OnSeekBarChangeListener? = null
    // Changed only from outside through setTracking; while true the play icon ignores clicks.
    private var isTracking = false

    init {
        initView()
    }

    private fun initView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            // Without an item animator, notifyItemChanged in setSelectedIndex rebinds rows in
            // place with no change animation.
            itemAnimator = null
            // The decoration reads this view's adapter field for the item count, and that field is
            // filled in by the also block below.
            addItemDecoration(ItemSpacingDecoration(this, this@CombineEditorPhotoList))
            adapter = CombineEditorPhotoAdapter(this@CombineEditorPhotoList.context).apply {
                // 注册拦截器
                clickInterceptor = { position ->
                    itemClickInterceptor
                        ?.invoke(position)
                        ?: false
                }
                listener = (object : CombineEditorPhotoAdapter.OnItemActionListener {
                    override fun onItemSelected(position: Int, layer: ILayer) {
                        itemClickListener?.onItemSelected(position, layer)
                    }

                    override fun onItemPressed(press: Boolean, position: Int, x: Float, width: Int
                    ) {
                        // The item's x is cut down to whole pixels before it reaches the outer
                        // listener, with the item's width after it.
                        itemClickListener?.onItemDragChanged(press, x.toInt(), width, position)
                    }
                })
            }.also {
                // Keeps a typed reference so later calls can use adapter members such as
                // selectedPosition and setData without casting the RecyclerView's adapter.
                this@CombineEditorPhotoList.adapter = it
            }
        }
        binding.seekBar.apply {
            // Bar units are fractions scaled by 100,000,000, matching setProgress; e.g.
            // setProgress(0.25f) puts the bar at 25,000,000.
            max = 100_000_000
            setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {

                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            // Only user drags reach the outer listener; changes made through
                            // setProgress still update the label below.
                            if (fromUser) {
                                progressListener?.onProgressChanged(seekBar, progress, true)
                            }
                            // Maps bar units back to milliseconds; e.g. 50,000,000 with totalTime
                            // 8,000 gives 4,000 ms, shown as "00:04".
                            val time = (progress * 1f / 100_000_000 * totalTime).toInt()
                            binding.tvLabel.text = format(time.toLong())
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            progressListener?.onStartTrackingTouch(seekBar)
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            progressListener?.onStopTrackingTouch(seekBar)
                        }
                    }
            )
            (parent as View).visibility = View.VISIBLE
        }
        // Stays disabled until setLayerData receives a non-empty list.
        isEnabled = false
    }

    /** 列表项之间的间距装饰器 */
    class ItemSpacingDecoration(
        private val recyclerView: RecyclerView,
        private val list: CombineEditorPhotoList
    ) : RecyclerView.ItemDecoration() {
        private val endSpacing =
            recyclerView.context.resources.getDimension(DimenRes.photoListEdgeSpacing).toInt()
        private val itemSpacing = recyclerView.context.resources.getDimension(DimenRes.photoListItemSpacing).toInt()
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Left to right with three items: item 0 gets endSpacing on its left, items 1 and 2
            // get itemSpacing on their left, and item 2 also gets endSpacing on its right. RTL
            // swaps left and right.
            val index = parent.getChildLayoutPosition(view)
            if (ScreenUtils.isRtl(recyclerView.context)) {
                // 特殊处理第一个元素
                if (index == 0) {
                    outRect.right = endSpacing
                } else {
                    outRect.right = itemSpacing
                    list.adapter?.let {
                        val count = it.itemCount
                        if (index == count - 1 && count > 1) {
                            outRect.left = endSpacing
                        }
                    }
                }
            } else if (index == 0) {
                outRect.left = endSpacing
            } else {
                // 非第一个元素应用正常间距
                outRect.left = itemSpacing
                list.adapter?.let {
                    val count = it.itemCount
                    // The last item also gets edge spacing on its trailing side, but a lone item
                    // takes the index 0 branch and only gets its leading edge spacing.
                    if (index == count - 1 && count > 1) {
                        outRect.right = endSpacing
                    }
                }
            }
        }
    }

    // 定义列表项交互事件监听接口
    interface OnItemActionListener {
        /**
         * 列表项选中回调
         *
         * @param position 列表项位置索引
         * @param layer 关联的图层对象
         */
        fun onItemSelected(position: Int, layer: ILayer)

        /**
         * 按压状态变化回调
         */
        fun onItemDragChanged(press: Boolean, scrollOffsetX: Int, scrollOffsetY: Int, position: Int)
    }

    // Returns early on an empty list, leaving the adapter's data and the enabled state as they
    // were.
    fun setLayerData(list: List<ILayerImageData>, thumbnails: HashMap<String, Bitmap?>, layers: List<ILayer>?) {
        if (list.isEmpty()) return

        adapter?.setData(list, thumbnails, layers)
        isEnabled = true
    }

    fun setOnItemClickListener(listener: OnItemActionListener?) {
        this.itemClickListener = listener
    }

    fun setOnItemClickInterceptListener(function: ((Int) -> Boolean)?) {
        this.itemClickInterceptor = function
    }

    fun getProgress(): Float = progress

    fun setProgress(progress: Float) {
        this.progress = progress
        // When the value changes, the bar calls its onProgressChanged with fromUser false, which
        // refreshes the label but is not forwarded to progressListener.
        binding.seekBar.progress = (progress * 100_000_000).toInt()
    }

    fun setTotalTime(duration: Long) {
        totalTime = duration
        // tvValue shows the total, while tvLabel shows the current position.
        binding.tvValue.text = format(duration)
    }

    fun setSeekbarEnable(enable: Boolean) {
        binding.seekBar.isEnabled = enable
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        val oldIndex = selectedIndex
        // For the same index, nothing is rebound or scrolled.
        if (oldIndex == index) return
        selectedIndex = index
        adapter?.let {
            it.selectedPosition = index
            // The old and new rows are both rebound so the old one loses its selected look and the
            // new one gains it; a negative old index has no row to rebind.
            if (oldIndex >= 0) {
                it.notifyItemChanged(oldIndex)
            }
            it.notifyItemChanged(index)
            binding.recyclerView.scrollToPosition(it.selectedPosition)
        }
    }

    fun isTracking() = isTracking

    fun resetAdapterState() {
        adapter?.clearSelection()
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    fun setTracking(enable: Boolean) {
        isTracking = enable
    }

    // Sets the adapter's selection to -1 and passes aeMode on as its animating flag, while
    // selectedIndex keeps its value.
    fun setStaticElements(aeMode: Boolean, elements: ArrayList<StaticElement>) {
        this.aeMode = aeMode
        adapter?.let {
            it.elements = elements
            it.selectedPosition = -1
            it.setAnimating(aeMode)
        }
    }

    fun clickFirstItem() {
        // getChildAt(0) is the first attached child, which is the first laid-out row rather than
        // adapter position 0 once the list is scrolled.
        binding.recyclerView.getChildAt(0).performClick()
    }

    fun getPhotosListTop(): Int {
        // Measured relative to the RecyclerView's own parent, not to this view.
        return binding.recyclerView.top
    }

    fun clearAdapter() {
        adapter?.release()
    }

    fun setOnProgressChangedListener(listener: SeekBar.OnSeekBarChangeListener?) {
        this.progressListener = listener
    }

    fun updatePlayIcon(play: Boolean) {
        val imageResId = if (play) DrawableRes.playIconOn else DrawableRes.playIconOff
        val drawable = ResourcesCompat.getDrawable(resources, imageResId, null)
        binding.ivIcon.setImageDrawable(drawable)
    }

    fun setPlayIconClickListener(listener: OnClickListener?) {
        // A wrapper is installed even for a null listener, so the icon stays clickable and
        // swallows clicks during tracking.
        binding.ivIcon.setOnClickListener {
            if (isTracking) return@setOnClickListener
            listener?.onClick(it)
        }
    }

    // Returns the adapter's selected layer, or null when there is no adapter.
    fun getAeCurrentLayer(): ILayer? = adapter?.selectedLayer
}
