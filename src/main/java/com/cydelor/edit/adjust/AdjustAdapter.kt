/*
 * Lists the static-edit layers as square thumbnails fetched from IStaticEditComponent and frames
 * the selected one with a white background behind its padding. When the adapter is enabled, a tap
 * on another layer moves the frame and then reports the new index and layer to the
 * AdjustClickListener.
 */
package com.cydelor.edit.adjust

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.IStaticEditComponent

/** The adjust screen's bottom list: one thumbnail per media layer, the selected one framed. */
class AdjustAdapter(
    private val list: List<ILayerImageData>,
    private val staticEditComponent: IStaticEditComponent,
    private val enable: Boolean,
) : RecyclerView.Adapter<AdjustAdapter.ItemHolder>() {

    /**
     * Starts at 0, so the first layer is framed; assigning it from outside does not redraw any
     * row.
     */
    var selectedPosition = 0

    private var clickListener: AdjustClickListener? = null

    fun setClickListener(listener: AdjustClickListener) {
        clickListener = listener
    }

    class ItemHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        /**
         * 56 dp square. At density 3.0 that is 168 pixels, and the 2 dp padding leaves 6 pixels of
         * background showing as the frame.
         */
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        val imageView = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
            val padding = (2 * parent.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        return ItemHolder(imageView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val data = list[position]
        // The thumbnail is requested at the square size set in onCreateViewHolder.
        val size = holder.imageView.layoutParams.width
        holder.imageView.setImageBitmap(staticEditComponent.getLayerBitmap(data.id, size, size))
        holder.imageView.setBackgroundColor(if (position == selectedPosition) Color.WHITE else Color.TRANSPARENT)
        holder.imageView.setOnClickListener {
            val current = holder.bindingAdapterPosition
            // A disabled adapter, a row no longer bound, or a tap on the row already selected
            // leaves both the selection and the listener untouched.
            if (!enable || current == RecyclerView.NO_POSITION || current == selectedPosition) {
                return@setOnClickListener
            }
            val previous = selectedPosition
            selectedPosition = current
            notifyItemChanged(previous)
            notifyItemChanged(current)
            clickListener?.onItemClick(current, list[current])
        }
    }

    override fun getItemCount(): Int = list.size
}
