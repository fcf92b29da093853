/*
 * Shows music choices as square text tiles in a RecyclerView and highlights at most one of them.
 * Callers load items with setData, highlight one by the item's own position field with
 * setSelectedPosition, and clear the highlight with reset. A tap only reports the item to the
 * listener, so the highlight moves only when the caller selects it.
 */
package com.cydelor.edit.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.edit.music.bean.BeatMusicItem

/**
 * The music panel's row of choices. One item is selected at a time (none after reset); a click
 * hands the item to the listener, which decides whether it becomes the selection.
 */
class MusicAdapter(private val context: Context, private val showTitle: Boolean) :
    RecyclerView.Adapter<MusicAdapter.ItemHolder>() {

    private val items: MutableList<BeatMusicItem> = ArrayList()
    /**
     * An index into items, not an item's position field; NO_POSITION means no tile is highlighted.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var onItemClickListener: ((BeatMusicItem) -> Unit)? = null

    class ItemHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setData(data: List<BeatMusicItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /** Selects the item whose position field is [position]. */
    fun setSelectedPosition(position: Int) {
        // indexOfFirst returns -1, which equals NO_POSITION, when no item matches, so an unknown
        // value clears the highlight. With position fields 3, 7 and 9, passing 7 selects index 1
        // and passing 4 selects nothing.
        val index = items.indexOfFirst { it.position == position }
        if (index == selectedPosition) {
            return
        }
        val previous = selectedPosition
        selectedPosition = index
        // Only the old and new tiles are rebound, and each only when it is a real index.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        if (index != RecyclerView.NO_POSITION) notifyItemChanged(index)
    }

    fun reset() {
        val previous = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
    }

    fun setOnItemClickListener(listener: (BeatMusicItem) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemId(position: Int): Long = items[position].position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val density = context.resources.displayMetrics.density
        val textView = TextView(parent.context).apply {
            // Tiles are 72 dp square with an 8 dp end margin; at density 2.0 that is 144 by 144
            // pixels with a 16-pixel margin.
            layoutParams = ViewGroup.MarginLayoutParams((72 * density).toInt(), (72 * density).toInt()).apply {
                marginEnd = (8 * density).toInt()
            }
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }
        return ItemHolder(textView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.textView.text = if (showTitle) item.title ?: item.name else null
        holder.textView.setBackgroundColor(if (position == selectedPosition) Color.rgb(0xE9, 0x1E, 0x63) else Color.DKGRAY)
        holder.textView.setOnClickListener {
            // The index is read at tap time, so a moved tile reports where it is now; a tap is
            // ignored while the position is NO_POSITION during a pending change.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(items[current])
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
