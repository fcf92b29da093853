/*
 * Lists the picked face photos as 64dp square cells built in code and loaded with Glide from file
 * paths. The selected cell gets a coloured frame: its background shows through the image's 2dp
 * padding. Taps select a cell while selection is enabled. The × button only reports its position
 * to the listener, which owns the removal and must hand the new list back through setData.
 */
package com.lanbetec.magic

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.common.utils.DensityUtils

/**
 * The face photos picked so far on the magic-style page: one square cell each, the selected one
 * framed, with a remove button on each cell.
 */
class ImageListAdapter(private val removeListener: ImageRemoveListener) :
    RecyclerView.Adapter<ImageListAdapter.ImageHolder>() {

    /**
     * Receives the adapter position of the tapped remove button; the adapter itself does not drop
     * the path.
     */
    interface ImageRemoveListener {
        fun onRemove(position: Int)
    }

    private val paths = ArrayList<String>()
    /**
     * Index into paths; it is not cleared when selection is turned off, so the frame comes back
     * when selection is enabled again.
     */
    private var selectedPosition = 0
    private var selectable = true

    fun setData(list: List<String>) {
        paths.clear()
        paths.addAll(list)
        // Keeps the selection inside the new list: with 3 paths and a selection of 4 it resets to
        // 0, and an empty list also leaves 0.
        if (selectedPosition >= paths.size) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Full rebind, since both the old and the new cell change their frame.
        notifyDataSetChanged()
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        // Turning selection off hides the frame in every cell and makes cell taps do nothing.
        notifyDataSetChanged()
    }

    class ImageHolder(val cell: FrameLayout, val image: ImageView, val remove: TextView) :
        RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val context = parent.context
        val size = DensityUtils.dp2px(context, 64f)
        val cell = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
        }
        val border = DensityUtils.dp2px(context, 2f)
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The padding leaves a 2dp ring where the background colour set in onBindViewHolder
            // shows as the frame.
            setPadding(border, border, border, border)
        }
        cell.addView(image, FrameLayout.LayoutParams(size, size))
        val remove = TextView(context).apply {
            text = "×"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
        }
        val removeSize = DensityUtils.dp2px(context, 18f)
        /**
         * An 18dp remove button sits over the image's top-end corner.
         */
        cell.addView(remove, FrameLayout.LayoutParams(removeSize, removeSize, Gravity.TOP or Gravity.END))
        return ImageHolder(cell, image, remove)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        Glide.with(holder.image).load(paths[position]).into(holder.image)
        holder.image.setBackgroundColor(
            if (selectable && position == selectedPosition) 0xFF3D7BFF.toInt() else Color.TRANSPARENT
        )
        holder.cell.setOnClickListener {
            if (selectable) {
                // The position is read at click time, not captured at bind, because rows shift
                // after removals.
                setSelectedPosition(holder.bindingAdapterPosition)
            }
        }
        holder.remove.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // NO_POSITION appears while a row is being removed or before the changed list is laid
            // out; such taps are ignored.
            if (index != RecyclerView.NO_POSITION) {
                removeListener.onRemove(index)
            }
        }
    }

    override fun getItemCount(): Int = paths.size
}
