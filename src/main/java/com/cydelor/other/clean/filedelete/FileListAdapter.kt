/*
 * Feeds a RecyclerView from the list of FileSummary objects passed to setData, keeping each row's
 * selection on its FileSummary rather than in the adapter. Positions below the list size are file
 * rows. The one position past the end inflates a blank layout whose EmptyItemViewHolder is left
 * unbound. Checkbox changes write straight into the FileSummary objects the caller handed in, so
 * the caller sees the selection when it reads its own list.
 */
package com.cydelor.other.clean.filedelete

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.common.utils.FileSizeFormatter
import com.cydelor.other.R
import com.cydelor.other.clean.algorithm.FileSummary
import java.io.File

/**
 * The delete screen's list: one row a found file with its checkbox, then one blank row so the
 * footer does not cover the last file. Ticking a box marks the file selected and tells the
 * selection listener.
 */
class FileListAdapter(private val scanType: String) : RecyclerView.Adapter<FileItemViewHolder>() {

    interface SelectionListener {
        fun onSelectionChanged(position: Int)
    }

    private var files: List<FileSummary> = emptyList()
    private var selectionListener: SelectionListener? = null

    fun setData(data: List<FileSummary>?) {
        files = data ?: emptyList()
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /**
     * An empty list gives no rows at all, not even the blank one; three files give four rows.
     */
    override fun getItemCount(): Int = if (files.isEmpty()) 0 else files.size + 1

    override fun getItemViewType(position: Int): Int = if (position < files.size) TYPE_FILE else TYPE_EMPTY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FILE) {
            FileItemViewHolder(inflater.inflate(R.layout.other_item_file, parent, false))
        } else {
            // EmptyItemViewHolder must extend FileItemViewHolder for this to compile;
            // onBindViewHolder tells the two apart by this class.
            EmptyItemViewHolder(inflater.inflate(R.layout.other_item_file_empty, parent, false))
        }
    }

    override fun onBindViewHolder(holder: FileItemViewHolder, position: Int) {
        if (holder is EmptyItemViewHolder) return
        val file = files[position]
        val path = file.path.orEmpty()
        holder.getNameView().text = file.fileName ?: File(path).name
        holder.getPathView().text = path
        holder.getSizeView().text = FileSizeFormatter.format(file.size)
        Glide.with(holder.getIcon()).load(File(path)).placeholder(R.drawable.other_ic_file).into(holder.getIcon())
        val box = holder.getSelectBox()
        // Holders are reused, so the old listener is removed first: setting isChecked with a
        // previous row's listener still attached would change that row's file instead.
        box.setOnCheckedChangeListener(null)
        box.isChecked = file.selected
        box.setOnCheckedChangeListener { _, isChecked ->
            file.selected = isChecked
            // bindingAdapterPosition is read at click time, so it gives the row's current place
            // even if items moved after binding.
            selectionListener?.onSelectionChanged(holder.bindingAdapterPosition)
        }
        holder.itemView.setOnClickListener { box.toggle() }
    }

    private companion object {
        const val TYPE_FILE = 0
        const val TYPE_EMPTY = 1
    }
}
