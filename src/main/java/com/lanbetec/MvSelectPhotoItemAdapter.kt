/*
 * Displays one slot per StaticElement and tracks which slots hold a chosen image or video path.
 * Paths come in through the fill methods and are stored in imagePaths. fillPath also writes the
 * path into the element and records the slot in selectedPositions. currentIndex is the slot that
 * receives the next path. After each fill it jumps to the first element failing
 * validateTargetImage, and the listeners are told about moves, selections and removals. Binding
 * chooses a filled, preview or empty look per slot. Editable filled slots open a popup whose
 * buttons report action codes 3 and 6 through actionCallback.
 */
package com.lanbetec

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanbetec.video.OnPositionChangeListener
import com.cydelor.base.album.AlbumFeatureConfig
import com.cydelor.base.bean.ActionType
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.event.EventReporter
import com.cydelor.base.view.MenuButton
import com.cydelor.base.view.MenuPopupWindow
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.databinding.MvSelectPhotoItemViewBinding
import kotlin.math.max

class MvSelectPhotoItemAdapter(
    private val context: Context,
    private val elements: List<StaticElement?>,
    private val elementCount: Int
) : RecyclerView.Adapter<MvSelectPhotoItemAdapter.ItemViewHolder>() {
    /**
     * Slot index to displayed path; a slot is drawn as filled exactly when it has an entry here.
     * fillPaths and setPathAt add entries without touching selectedPositions or the elements.
     */
    private val imagePaths: SparseArray<String> = SparseArray()
    /**
     * Preview paths read by slot position for unfilled slots. Once the list is non-empty, binding
     * reads pendingPaths[position] for every unfilled slot, so it must be at least as long as the
     * slots being bound.
     */
    private val pendingPaths: ArrayList<String> = ArrayList()
    /**
     * Slot that applyPathToCurrent fills next and that is drawn highlighted. It is -1 while the
     * edit popup is open, and it becomes one past the last slot when every element validates after
     * a fill.
     */
    private var currentIndex = 0
    /**
     * Holds currentIndex while the edit popup has set it to -1, so the dismiss callback can
     * restore it.
     */
    private var lastIndex = 0
    /**
     * Corner radius for thumbnail rounding, truncated to whole pixels.
     */
    private val roundedCornerRadius =
        context.resources.getDimension(GalleryDimenRes.itemCornerRadius).toInt()

    /**
     * Receives an action code and a slot index; this adapter only sends 3 (edit) and 6 (second
     * menu action).
     */
    private var actionCallback: ((action: Int, index: Int) -> Unit)? = null
    fun setActionCallback(callback: (action: Int, index: Int) -> Unit) {
        this.actionCallback = callback
    }

    private var selectionListener: SelectionListener? = null
    fun setSelectionListener(listener: SelectionListener?) {
        this.selectionListener = listener
    }

    private var mediaListener: OnPositionChangeListener? = null
    fun setMediaListener(listener: OnPositionChangeListener?) {
        this.mediaListener = listener
    }

    /**
     * Slots filled through fillPath; getSelectedPaths reads them and clearUnselected spares them,
     * while every other element is reset.
     */
    private val selectedPositions: HashSet<Int> = HashSet()
    private var popupWindow: MenuPopupWindow? = null

    /**
     * Input is dropped while the edit popup holds currentIndex at -1.
     */
    fun applyPathToCurrent(path: String?) {
        if (currentIndex < 0) {
            return
        }
        fillPath(currentIndex, path)
    }

    /**
     * Example with three elements: filling pos 2 writes element 2 and adds 2 to selectedPositions.
     * If every element then validates, currentIndex becomes 3, one past the last slot, so no slot
     * is highlighted.
     */
    private fun fillPath(pos: Int, path: String?) {
        if (pos < 0) return
        currentIndex = pos
        imagePaths.put(currentIndex, path)

        var selectedPos = -1
        // A position beyond the element list only reaches imagePaths and never selectedPositions,
        // so getSelectedPaths will not report it.
        if (elements.isNotEmpty() && currentIndex < elements.size) {
            elements[currentIndex]!!.localImageTargetPath = path
            elements[currentIndex]!!.localImageEffectPath = path
            selectedPos = currentIndex
            if (!selectedPositions.contains(currentIndex))
                selectedPositions.add(currentIndex)
        }

        // 跳到第一个未填充的位置，全部填充时后移一位
        val oldIndex = currentIndex
        val emptyIndex = findFirstInvalidIndex()
        currentIndex = if (emptyIndex != -1) emptyIndex else currentIndex + 1
        if (oldIndex != currentIndex) {
            mediaListener?.onPositionChanged(oldIndex, currentIndex)
        }
        notifyDataSetChanged()
        if (selectedPos != -1) {
            selectionListener?.onSelected(selectedPos)
        }
    }

    /**
     * Each entry runs a full fillPath, with its own refresh and listener calls. HashMap order is
     * unspecified, so the intermediate callbacks come in no fixed order.
     */
    fun applyPathMap(maps: HashMap<Int, String>) {
        maps.forEach { (pos, path) -> fillPath(pos, path) }
    }

    /**
     * Appends without clearing, so earlier entries keep the low positions and binding keeps
     * reading them by slot index.
     */
    fun appendPendingPaths(pendingPaths: List<String>?) {
        if (pendingPaths != null) {
            this.pendingPaths.addAll(pendingPaths)
        }
        notifyDataSetChanged()
    }

    /**
     * Writes only the display map: null or empty paths leave any existing entry, and elements and
     * selectedPositions are unchanged. currentIndex therefore moves by element validation that
     * these paths did not affect.
     */
    fun fillPaths(paths: List<String?>) {
        paths.forEachIndexed { i, path ->
            if (!TextUtils.isEmpty(path)) {
                imagePaths.put(i, path)
            }
        }
        val oldIndex = currentIndex
        val emptyIndex = findFirstInvalidIndex()
        currentIndex = if (emptyIndex != -1) emptyIndex else currentIndex + 1
        if (oldIndex != currentIndex) {
            mediaListener?.onPositionChanged(oldIndex, currentIndex)
        }
        notifyDataSetChanged()
    }

    /**
     * Redraws this one slot only; currentIndex and the listeners are left alone.
     */
    fun setPathAt(position: Int, path: String) {
        imagePaths.put(position, path)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val targetPath = imagePaths.get(position)
        val action = elements[position]!!.actionType

        val binding = holder.binding
        binding.ivItemThumb.setOnClickListener(null)
        if (targetPath != null) {
            loadThumbnail(binding.ivItemThumb, targetPath, 120)
            binding.ivItemThumbBg.visibility = View.GONE
            (binding.ivCancel.parent as ViewGroup).visibility = View.VISIBLE
            binding.ivCancel.visibility = View.VISIBLE
            binding.facePhotoNumber.visibility = View.GONE
            // Milliseconds to seconds, e.g. 2500 becomes 2.5 and is shown as "2.5s".
            val durationSeconds = elements[position]!!.duration * 1f / 1000
            // Actions whose value is below PHOTO show their own small icon level and hide the
            // duration. Longer media of other types are shown as video with their duration.
            if (action.value < ActionType.PHOTO.value) {
                binding.ivMediaTypeIconSmall.visibility = View.VISIBLE
                binding.ivMediaTypeIconSmall.setImageLevel(action.value)
                binding.tvVideoDuration.visibility = View.GONE
                binding.ivBorder.visibility = View.GONE
                if (durationSeconds > 0) {
                    bindEditBorder(binding, position)
                }
            } else if (durationSeconds > 0) {
                binding.ivMediaTypeIconSmall.visibility = View.VISIBLE
                binding.ivMediaTypeIconSmall.setImageLevel(ActionType.VIDEO.value)
                binding.tvVideoDuration.visibility = View.VISIBLE
                binding.tvVideoDuration.isSelected = true
                binding.tvVideoDuration.text =
                    String.format(context.resources.configuration.locale, "%.1fs", durationSeconds)
                bindEditBorder(binding, position)
            } else {
                binding.ivMediaTypeIconSmall.visibility = View.GONE
                binding.tvVideoDuration.visibility = View.GONE
                binding.ivBorder.visibility = View.GONE
            }
        } else {
            // Unfilled slot: either a numbered preview from pendingPaths or a plain placeholder
            // whose border shows the expected media type.
            binding.ivItemThumbBg.visibility = View.VISIBLE
            binding.ivMediaTypeIconSmall.visibility = View.GONE
            var durationSeconds = 0f
            if (pendingPaths.size > 0) {

                // An empty preview string falls back to the same placeholder look as having no
                // previews at all.
                if (TextUtils.isEmpty(pendingPaths[position])) {
                    binding.ivItemThumbBg.setImageLevel(0)
                    binding.tvVideoDuration.isSelected = false
                    (binding.ivCancel.parent as ViewGroup).visibility = View.GONE
                    binding.ivItemThumb.setImageBitmap(null)
                    durationSeconds = elements[position]!!.duration * 1f / 1000
                } else {
                    loadThumbnail(binding.ivItemThumb, pendingPaths[position])
                    binding.ivItemThumbBg.setImageLevel(1)
                    binding.tvVideoDuration.visibility = View.GONE;
                    (binding.ivCancel.parent as ViewGroup).visibility = View.VISIBLE
                    binding.facePhotoNumber.visibility = View.VISIBLE
                    // Preview slots are numbered from 1, e.g. position 0 shows "1".
                    binding.facePhotoNumber.text = (position + 1).toString()
                    binding.facePhotoNumber.isSelected = currentIndex == position
                }
            } else {
                binding.ivItemThumbBg.setImageLevel(0)
                binding.tvVideoDuration.isSelected = false
                (binding.ivCancel.parent as ViewGroup).visibility = View.GONE
                binding.ivItemThumb.setImageBitmap(null)
                durationSeconds = elements[position]!!.duration * 1f / 1000
            }
            binding.ivBorder.visibility = View.VISIBLE
            if (action.value < ActionType.PHOTO.value) {
                binding.ivBorder.setImageLevel(action.value)
                binding.tvVideoDuration.visibility = View.GONE
            } else {
                // Only a positive duration switches the placeholder border to the video level and
                // shows the expected length.
                if (durationSeconds > 0) {
                    binding.ivBorder.setImageLevel(ActionType.VIDEO.value)
                    binding.tvVideoDuration.visibility = View.VISIBLE
                    binding.tvVideoDuration.text =
                        String.format(context.resources.configuration.locale, "%.1fs", durationSeconds)
                } else {
                    binding.ivBorder.setImageLevel(action.value)
                    binding.tvVideoDuration.visibility = View.GONE
                }
            }
            // The highlighted border marks the slot that will receive the next path.
            binding.ivBorder.isSelected = currentIndex == position
        }

        // Clears this slot's path and then resets every unselected element. That reset includes
        // the element just removed, since it has left selectedPositions.
        binding.ivCancel.setOnClickListener {
            val oldIndex = currentIndex
            if (selectedPositions.contains(position))
                selectedPositions.remove(position)
            imagePaths.remove(position)
            if (imagePaths.size() <= 0) {
                imagePaths.clear()
            }
            clearUnselected()
            selectionListener?.onRemoved(position)
            // The cursor moves to the lowest slot whose element now fails validation; if all still
            // validate, it stays on the removed slot. An empty element list gives 0.
            currentIndex = if (elements.isEmpty()) 0 else findFirstInvalidIndex()
            if (currentIndex == -1) {
                currentIndex = position
            }
            // Unlike fillPath, this fires even when the index did not change.
            mediaListener?.onPositionChanged(oldIndex, currentIndex)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the lowest index whose element fails validateTargetImage, or -1 when all pass or the
     * list is empty; a null element throws.
     */
    private fun findFirstInvalidIndex(): Int {
        for (i in elements.indices) {
            val element = elements[i]
            if (!element!!.validateTargetImage()) {
                return i
            }
        }
        return -1
    }

    /**
     * 对可编辑的素材显示编辑边框，并处理点击后的编辑菜单
     */
    private fun bindEditBorder(binding: MvSelectPhotoItemViewBinding, position: Int) {
        // With editing switched off, the border is hidden and no click handler is set, because
        // binding cleared it beforehand.
        if (!AlbumFeatureConfig.editEnabled) {
            binding.ivBorder.visibility = View.GONE
            return
        }
        val targetPath = elements[position]?.localImageTargetPath
        // Only paths accepted by MediaPathChecker.isEditable get the edit border and a clickable
        // thumbnail; anything else hides the border.
        if (targetPath != null && MediaPathChecker.isEditable(targetPath)) {
            binding.ivBorder.setImageLevel(ActionType.EDIT.value)
            binding.ivBorder.visibility = View.VISIBLE
            binding.ivBorder.isSelected = false

            binding.ivItemThumb.setOnClickListener {
                EventReporter.onEvent("album_edit_click")
                //如果功能开关关闭了，直接跳转
                if (!AlbumFeatureConfig.extraActionEnabled) {
                    // Without the extra action there is a single choice, so the edit code 3 is
                    // sent directly.
                    actionCallback?.invoke(3, position)
                    return@setOnClickListener
                }
                // 选中边框，并暂时取消当前选中位置
                binding.ivBorder.isSelected = true
                // Setting currentIndex to -1 makes applyPathToCurrent ignore input and
                // getCurrentPosition report 0 while the menu is open. Redrawing lastIndex removes
                // its highlight.
                lastIndex = currentIndex
                currentIndex = -1
                notifyItemChanged(lastIndex)

                showPopupMenu(
                    anchor = binding.ivBorder,
                    onDismiss = {
                        binding.ivBorder.isSelected = false
                        currentIndex = lastIndex
                        notifyItemChanged(currentIndex)
                    },
                    onFirstAction = {
                        actionCallback?.invoke(3, position)
                    },
                    onSecondAction = {
                        actionCallback?.invoke(6, position)
                    }
                )
            }
            return
        }
        binding.ivBorder.visibility = View.GONE
    }

    /**
     * 在按钮上方显示动作菜单
     */
    private fun showPopupMenu(
        anchor: View,
        onDismiss: () -> Unit,
        onFirstAction: () -> Unit,
        onSecondAction: () -> Unit,
    ) {
        // Button 3 is always added; button 6 only when the extra action is enabled. Each button
        // runs its action, then closes and forgets the popup.
        val buttons = mutableListOf<MenuButton>()
        buttons.add(MenuButton(3, {
            onFirstAction()
            popupWindow?.close()
            popupWindow = null
        }))
        if (AlbumFeatureConfig.extraActionEnabled) {
            buttons.add(MenuButton(6, {
                onSecondAction()
                popupWindow?.close()
                popupWindow = null
            }))
        }
        // If no creator is registered or creation yields null, no menu appears.
        val popup = MenuPopupWindow.getCreator()?.create(context, buttons) ?: return
        popupWindow = popup
        popup.setDismissListener {
            // PopupWindow消失时回调
            onDismiss()
        }
        popup.setCancelOnTouchOutside(true)
        val margin = context.resources.getDimensionPixelOffset(GalleryDimenRes.popupMargin)
        val arrowWidth = context.resources.getDimensionPixelOffset(GalleryDimenRes.popupOffsetY)
        val buttonWidth = context.resources.getDimensionPixelOffset(GalleryDimenRes.popupItemWidth)
        val popupSize = context.resources.getDimensionPixelOffset(GalleryDimenRes.popupPadding)
        // Example: buttons 100 px wide, two buttons, padding 16 px give a popup 232 px wide.
        val popupWidth = buttonWidth * buttons.size + popupSize * 2
        val screenWidth = ScreenUtils.getScreenWidth()
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // The default offset centres the popup over the anchor: an 80 px anchor and a 232 px popup
        // give -76. Near the left edge, the offset pins the popup's left side at margin. Near the
        // right edge, it pins the right side at screenWidth minus margin.
        var offset = (anchor.width - popupWidth) / 2
        if (location[0] + anchor.width / 2f <= popupWidth / 2f + margin) {
            offset = margin - location[0]
        } else if (location[0] + anchor.width / 2f + popupWidth / 2f + margin >= screenWidth) {
            offset = screenWidth - popupWidth - margin - location[0]
        }
        popup.show(anchor, offset, -anchor.height - arrowWidth - margin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = MvSelectPhotoItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    class ItemViewHolder(val binding: MvSelectPhotoItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    fun reset() {
    }

    override fun getItemCount(): Int {
        // The elementCount fallback is used only when the element list is empty.
        return if (elements.size > 0) elements.size else elementCount
    }

    fun getSelectedPaths(): HashMap<Int, String> {
        // Out-of-range positions are dropped. Each kept element must have a non-null target path,
        // or the !! below throws.
        val indices = selectedPositions.filter { it >= 0 && it < elements.size }
        val map = HashMap<Int, String>(elements.size)
        indices.forEach { map[it] = elements[it]!!.localImageTargetPath!! }
        return map
    }

    fun getImagePathCount(): Int {
        // 返回当前已选的图片的数目，不小于0。
        return max(0, imagePaths.size())
    }

    /**
     * -1, set while the edit popup is open, is reported as 0.
     */
    fun getCurrentPosition(): Int {
        // 返回当前选择的位置，不小于0。
        return max(0, currentIndex)
    }

    /**
     * Resets path, effect, clip start, video thumbnail and crop padding on every element outside
     * selectedPositions and drops its display path. Null elements still lose their display path.
     */
    fun clearUnselected() {
        var i = 0
        val j = elements.size
        while (i < j) {
            if (!selectedPositions.contains(i)) {
                val element = elements[i]
                element?.let {
                    it.localImageTargetPath = null
                    it.localImageEffectPath = null
                    it.clipStart = 0L
                    it.localVideoThumbPath = null
                    it.videoCropPadding.set(0f, 0f)
                }
                imagePaths.remove(i)
            }
            ++i
        }
    }

    /**
     * onSelected follows each fillPath that updated an element; onRemoved follows each cancel tap,
     * after the slot is cleared.
     */
    interface SelectionListener {
        fun onSelected(i: Int)
        fun onRemoved(i: Int)
    }
    /**
     * With a size, Glide decodes to that square, e.g. 120 × 120 px for filled slots; otherwise
     * Glide picks the size. Animation is disabled so rebinding does not fade.
     */
    private fun loadThumbnail(view: ImageView, path: String, size: Int? = null) {
        val request = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(roundedCornerRadius))
            .apply {
                size?.let {
                    override(it, it)
                }
            }
        Glide.with(context).asBitmap().apply(request.dontAnimate()).load(path).into(view)
    }
}
