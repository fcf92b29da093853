/*
 * Shows a RecyclerView strip of image thumbnails. When text layers are supplied, a leading header
 * row toggles the strip between photo rows and text-layer rows. setData rebuilds the PhotoItem
 * list from ILayerImageData and works out, for each image, whether it is locked and which palette
 * colour its link dot takes. getItemCount, getItemViewType and bindItem shift adapter positions by
 * one whenever the header is present, while selectedPosition keeps a content index. release should
 * come last: it recycles thumbnail bitmaps and freezes binding so they are not drawn afterwards.
 */
package com.cydelor.edit.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.view.RoundedImageView
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.RepeatClickGuard
import com.cydelor.edit.DimenRes
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.StringRes
import com.cydelor.edit.databinding.CombineItemAeTextBinding
import com.cydelor.edit.databinding.CombineItemPhotoBinding
import com.cydelor.edit.databinding.CombineItemToastBinding
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import java.util.Locale

class CombineEditorPhotoAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Palette cycled by nextDotColor; with four entries, the fifth distinct linked group
         * reuses the first colour.
         */
        private val dotColors = intArrayOf(
            Color.parseColor("#9D59FF"),
            Color.parseColor("#F3375B"),
            Color.parseColor("#84E641"),
            Color.parseColor("#FFE259")
        )

        /**
         * A BitmapDrawable counts as valid only if it holds a bitmap that has not been recycled;
         * null is invalid, and any other drawable type is accepted as is.
         */
        private fun isDrawableValid(drawable: Drawable?): Boolean {
            if (drawable == null) {
                return false
            }

            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                return bitmap != null && !bitmap.isRecycled
            }

            return true
        }

        /**
         * bindPhotoItem caches one instance per colour in drawableCache, so every row with that
         * colour shares this drawable.
         */
        fun createDotDrawable(color: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setShape(1)
            drawable.setCornerRadii(floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f))
            drawable.setColor(color)
            return drawable
        }
    }

    /**
     * Called on each tap of an editable photo row with its content index; returning true swallows
     * the tap before selection changes or the listener runs.
     */
    var clickInterceptor: ((Int) -> Boolean)? = null
    /**
     * Only read for the duration of the element at the same content index; when the list is null
     * or too short, the duration label stays hidden.
     */
    var elements: ArrayList<StaticElement>? = null
    var listener: OnItemActionListener? = null
    /**
     * Set only when a text-layer row is tapped; neither clearSelection nor a mode switch clears
     * it.
     */
    var selectedLayer: ILayer? = null
        private set
    /**
     * Content index of the selected row, excluding the header, or -1 for none; the adapter
     * position is one higher when the header is shown.
     */
    var selectedPosition = -1

    private val items = ArrayList<PhotoItem>()
    private val imageDataList = ArrayList<ILayerImageData>()
    /**
     * Keyed by the dot colour integer, so identical colours share one drawable.
     */
    private val drawableCache = SparseArray<Drawable?>()
    private val toastHelper = ToastHelper()
    private val placeholderDrawable =
        ColorDrawable(context.resources.getColor(EditResourceIds.editTextSize))

    private var frozen = false
    private var colorIndex = 0
    private var disabled = false
    /**
     * True shows photo rows and false shows text-layer rows; outside setData, only the header
     * click flips it.
     */
    private var defaultMode = true
    private var headerType = 0
    private var layers: List<ILayer>? = null

    /**
     * Five placeholder rows give the strip content before setData. setData drops them through
     * recycleBitmaps, which skips the ColorDrawable because it is not a BitmapDrawable.
     */
    init {
        for (index in 0..4) {
            val item = PhotoItem()
            item.id = "0"
            item.thumbnail = placeholderDrawable
            item.editable = true
            this.items.add(item)
        }
    }

    // True when the image is fixed or another fixed image refers to it.
    private fun isBlockedByReference(data: ILayerImageData): Boolean {
        if (!data.canReplace()) {
            return true
        }

        // For example, a fixed image whose referenceId equals this id blocks this image even if it
        // is replaceable; the identity check stops data from matching itself.
        for (candidate in this.imageDataList) {
            if (candidate === data || candidate.canReplace()) {
                continue
            }

            if (candidate.referenceId == data.id) {
                return true
            }
        }

        return false
    }

    private fun setRowVisibility(visible: Boolean, holder: PhotoViewHolder) {
        if (visible) {
            holder.pressedFrame.visibility = View.VISIBLE
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.pressedFrame.visibility = View.GONE
            holder.selectedIcon.visibility = View.GONE
        }
    }

    fun setData(
        elements: List<ILayerImageData>,
        thumbMap: HashMap<String, Bitmap?>,
        layerList: List<ILayer>?
    ) {
        // Restarting the palette gives the same input the same colours on every call.
        this.colorIndex = 0
        this.imageDataList.clear()
        this.imageDataList.addAll(elements)
        this.layers = layerList
        // Must run before new items are appended because it also clears items; it recycles the
        // bitmaps handed over by the previous call.
        this.recycleBitmaps()

        this.headerType = if (!this.layers.isNullOrEmpty()) {
            PhotoItem.ItemType.headerType
        } else {
            PhotoItem.ItemType.photoType
        }
        // Without the header the mode cannot be switched, so rows are shown as photos.
        if (this.headerType != PhotoItem.ItemType.headerType) {
            this.defaultMode = true
        }

        if (elements.isNotEmpty()) {
            val size = elements.size
            for (index in 0 until size) {
                val data = elements[index]
                val item = PhotoItem()
                // A missing key yields a BitmapDrawable without a bitmap, which isDrawableValid
                // rejects, so the row shows no image.
                item.thumbnail = BitmapDrawable(this.context.resources, thumbMap[data.id])
                item.dotAvailable = this.isBlockedByReference(data)
                // Items without a dot keep colour 0 and use no palette slot, so colorIndex
                // advances only for locked or referenced images.
                item.dotColor = if (item.dotAvailable) this.resolveDotColor(data) else 0
                item.editable = data.canReplace()
                item.videoDuration = data.videoDuration
                item.id = data.id
                item.referenceId = data.referenceId
                LogUtil.log(
                    "CombineEditorPhotoAdapter",
                    "dot available=${item.dotAvailable}"
                )
                this.items.add(item)
            }
        }

        this.notifyDataSetChanged()
    }

    fun setAnimating(animating: Boolean) {
    }

    override fun getItemCount(): Int {
        // For example, with the header, 5 items and 3 layers there are 6 rows in photo mode and 4
        // in text mode.
        if (this.layers != null && this.headerType == PhotoItem.ItemType.headerType) {
            return if (this.defaultMode) this.items.size + 1 else this.layers!!.size + 1
        }

        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (this.headerType == PhotoItem.ItemType.headerType && position == 0) {
            PhotoItem.ItemType.headerType
        } else {
            // The default view type is 0, which matches PhotoItem.ItemType.photoType and selects
            // PhotoViewHolder in onCreateViewHolder.
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Must agree with getItemViewType so that each cast to a holder type holds.
        if (this.headerType == PhotoItem.ItemType.headerType && position == 0) {
            this.bindAeTextItem(holder as AeTextViewHolder)
        } else {
            this.bindItem(holder as PhotoViewHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == PhotoItem.ItemType.headerType) {
            val binding = CombineItemAeTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return AeTextViewHolder(binding)
        }

        val binding = CombineItemPhotoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PhotoViewHolder(binding)
    }

    /**
     * Photo rows and layer rows share PhotoViewHolder, and the two halves of its layout are
     * swapped by visibility so that a holder reused from the other mode is reset.
     */
    private fun bindItem(holder: PhotoViewHolder, position: Int) {
        // Position 0 is taken by the header row when it is shown.
        var nextPosition = position
        if (this.headerType == PhotoItem.ItemType.headerType) {
            nextPosition -= 1
        }

        if (this.defaultMode) {
            if (nextPosition >= this.items.size) {
                return
            }

            val item = this.items[nextPosition]
            holder.itemRoot.visibility = View.VISIBLE
            holder.aeText.visibility = View.GONE
            this.bindPhotoItem(holder, nextPosition, item)
        } else {
            if (nextPosition >= this.layers!!.size) {
                return
            }

            val layer = this.layers!![nextPosition]
            holder.itemRoot.visibility = View.GONE
            holder.aeText.visibility = View.VISIBLE
            this.bindLayerItem(holder, nextPosition, layer)
        }
    }

    private fun bindAeTextItem(holder: AeTextViewHolder) {
        if (this.defaultMode) {
            holder.icon.setImageDrawable(
                ContextCompat.getDrawable(holder.icon.context, DrawableRes.headerIconPhotoMode)
            )
            holder.text.setText(StringRes.headerTextPhotoMode)
        } else {
            holder.icon.setImageDrawable(
                ContextCompat.getDrawable(holder.icon.context, DrawableRes.headerIconTextMode)
            )
            holder.text.setText(StringRes.headerTextTextMode)
        }

        // Flipping the mode changes getItemCount and the meaning of every row, so the selection is
        // dropped and the whole list is rebound; while RepeatClickGuard reports a repeat, the
        // toggle is skipped.
        holder.itemView.setOnClickListener {
            if (!RepeatClickGuard.isRepeatClick()) {
                this.defaultMode = !this.defaultMode
                this.selectedPosition = -1
                this.notifyDataSetChanged()
            }
        }
    }

    private fun bindLayerItem(
        holder: PhotoViewHolder,
        position: Int,
        layer: ILayer
    ) {
        val property = layer.property ?: return
        this.setRowVisibility(this.selectedPosition == position, holder)
        holder.aeText.text = property.text

        // The content index is captured at bind time, and notifyDataSetChanged rebinds every row
        // so the earlier frame disappears.
        holder.aeText.setOnClickListener {
            this.selectedPosition = position
            this.setRowVisibility(true, holder)
            this.selectedLayer = layer
            this.listener?.onItemSelected(position, layer)
            this.notifyDataSetChanged()
        }
    }

    private fun bindPhotoItem(
        holder: PhotoViewHolder,
        position: Int,
        item: PhotoItem
    ) {
        // After release, frozen blanks every photo even if its drawable still passes the check.
        if (isDrawableValid(item.thumbnail) && !this.frozen) {
            holder.photoView.setImageDrawable(item.thumbnail)
        } else {
            holder.photoView.setImageDrawable(null)
        }

        // The element list decides visibility, while the text comes from the item: 2500 ms prints
        // 2.5s, with the decimal separator of the default locale.
        val duration = this.elements?.getOrNull(position)?.duration ?: 0
        if (duration > 0) {
            holder.durationText.visibility = View.VISIBLE
            holder.durationText.text = String.format(
                Locale.getDefault(),
                "%.1fs",
                item.videoDuration * 1.0f / 1000
            )
        } else {
            holder.durationText.visibility = View.GONE
        }

        // Every indicator is reset on each bind because holders are reused across positions.
        this.setRowVisibility(this.selectedPosition == position, holder)
        holder.dotIcon.visibility = View.GONE

        if (item.dotAvailable) {
            // A missing key returns null, so each colour's drawable is created once.
            var dotDrawable = this.drawableCache.get(item.dotColor)
            if (dotDrawable == null) {
                dotDrawable = createDotDrawable(item.dotColor)
                this.drawableCache.put(item.dotColor, dotDrawable)
            }

            holder.dotIcon.setImageDrawable(dotDrawable)
            holder.dotIcon.visibility = View.VISIBLE
        }

        holder.editableIcon.visibility = View.GONE
        // The empty listener replaces one left on a reused holder, so taps do nothing while
        // disabled.
        if (this.disabled) {
            holder.itemView.setOnClickListener { }
            return
        }

        // Locked rows show the editable icon and, on tap, a toast carrying the row's dot drawable,
        // then report pressed false with the row's x and measured width.
        if (!item.editable) {
            holder.editableIcon.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                this.toastHelper.show(
                    this.context,
                    0,
                    this.drawableCache.get(item.dotColor),
                    this.context.resources.getDimensionPixelOffset(DimenRes.toastBottomOffset)
                )

                val listener = this.listener
                if (listener != null) {
                    val x = holder.itemView.x
                    listener.onItemPressed(
                        false,
                        position,
                        x,
                        holder.itemView.measuredWidth
                    )
                }
            }
        } else {
            holder.itemView.setOnClickListener {
                // Taps that ClickUtils.canClick rejects are dropped before the interceptor or the
                // listener sees them.
                if (!ClickUtils.canClick()) {
                    return@setOnClickListener
                }

                val interceptor = this.clickInterceptor
                if (interceptor == null || !interceptor(position)) {
                    val listener = this.listener
                    if (listener != null) {
                        val previous = this.selectedPosition
                        this.selectedPosition = position
                        this.setRowVisibility(true, holder)
                        // The old row is converted back to an adapter position. For example, with
                        // previous 1 and the header shown, position 2 is refreshed to hide its
                        // frame, while the tapped row is updated in place.
                        if (previous != -1 && previous != position) {
                            this.notifyItemChanged(
                                if (this.headerType == PhotoItem.ItemType.headerType) previous + 1 else previous
                            )
                        }
                        val x = holder.itemView.x
                        listener.onItemPressed(
                            true,
                            position,
                            x,
                            holder.itemView.measuredWidth
                        )
                    }
                }
            }
        }
    }

    // Reuses the colour of a linked item, otherwise takes the next palette colour.
    private fun resolveDotColor(data: ILayerImageData): Int {
        // With no items yet, nothing can be linked, so a fresh colour is taken.
        if (this.items.isEmpty()) {
            return this.nextDotColor()
        }

        // A replaceable image looks for an earlier item that points at it; a fixed image looks for
        // an item that shares its referenceId or for the item it points at.
        if (data.canReplace()) {
            for (item in this.items) {
                if (!TextUtils.isEmpty(item.referenceId) && item.referenceId == data.id) {
                    return item.dotColor
                }
            }
        } else {
            for (item in this.items) {
                if (
                    !TextUtils.isEmpty(item.referenceId) &&
                    item.referenceId == data.referenceId
                ) {
                    return item.dotColor
                }

                if (item.id == data.referenceId) {
                    return item.dotColor
                }
            }
        }

        // When no link is found and colorIndex is 3, this returns the fourth colour and wraps the
        // index back to 0.
        return this.nextDotColor()
    }

    private fun nextDotColor(): Int {
        val color = dotColors[this.colorIndex]
        this.colorIndex += 1
        if (this.colorIndex >= dotColors.size) {
            this.colorIndex = 0
        }

        return color
    }

    /**
     * Only BitmapDrawable thumbnails still alive are recycled, and then items is emptied.
     */
    private fun recycleBitmaps() {
        for (item in this.items) {
            val bitmap = (item.thumbnail as? BitmapDrawable)?.bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        this.items.clear()
    }

    /**
     * Adds one for the header to turn the content index into an adapter position; the rebind hides
     * that row's frame because selectedPosition no longer matches.
     */
    fun clearSelection() {
        var position = this.selectedPosition
        if (this.headerType == PhotoItem.ItemType.headerType) {
            position += 1
        }

        this.selectedPosition = -1
        this.notifyItemChanged(position)
    }

    /**
     * Setting frozen first means any later bind shows no image instead of a recycled bitmap.
     */
    fun release() {
        this.frozen = true
        this.recycleBitmaps()
    }

    /**
     * onItemSelected reports a text-layer tap; onItemPressed reports a photo-row tap, with pressed
     * false for locked rows, plus the row's x and measured width.
     */
    interface OnItemActionListener {
        fun onItemSelected(position: Int, layer: ILayer)
        fun onItemPressed(pressed: Boolean, position: Int, x: Float, width: Int)
    }

    class PhotoItem {
        /**
         * Source-only marker; the companion getters supply the two view-type values the adapter
         * compares against.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemType {
            companion object ItemTypes {
                private const val PHOTO_TYPE = 0
                private const val HEADER_TYPE = 1

                val headerType: Int
                    get() = HEADER_TYPE

                val photoType: Int
                    get() = PHOTO_TYPE
            }
        }

        var thumbnail: Drawable? = null
        var referenceId: String? = null
        var id: String? = null
        var dotAvailable = false
        var dotColor = 0
        var editable = false
        var videoDuration = 0L
    }

    inner class AeTextViewHolder(binding: CombineItemAeTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val icon: ImageView = binding.icon
        val text: TextView = binding.text
    }

    inner class PhotoViewHolder(binding: CombineItemPhotoBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val itemRoot: RelativeLayout = binding.itemPicRoot
        val photoView: RoundedImageView = binding.photoItemNormalIcon
        val aeText: TextView = binding.itemAeText
        val pressedFrame: ImageView = binding.itemPressedKuangIcon
        val selectedIcon: ImageView = binding.itemSelectedIcon
        val durationText: TextView = binding.photoItemBottomDuration
        val dotIcon: ImageView = binding.itemDotIcon
        val editableIcon: ImageView = binding.itemEditableIcon
    }

    /**
     * Builds one Toast and its message view on the first show and reuses them afterwards, so the
     * gravity, offset and duration set then apply to every later show.
     */
    private class ToastHelper {
        private var toast: Toast? = null
        private var textView: TextView? = null

        fun show(context: Context?, duration: Int, icon: Drawable?, yOffset: Int) {
            if (this.toast == null) {
                val toast = Toast(context)
                val binding = CombineItemToastBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )
                this.textView = binding.tvMessage
                toast.setView(binding.root)
                toast.setGravity(80, 0, yOffset)
                toast.setDuration(duration)
                this.toast = toast
            }

            // Only the left compound drawable changes between shows; no message text is set here.
            this.textView?.setCompoundDrawables(icon, null, null, null)
            this.toast?.show()
        }
    }
}
