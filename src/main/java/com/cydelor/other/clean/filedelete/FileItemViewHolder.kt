/*
 * Holds one file row of the list. It looks up the icon, name, path, size and checkbox views once
 * when the holder is created, and exposes them through getters so callers can bind a row without
 * repeating the lookups.
 */
package com.cydelor.other.clean.filedelete

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.other.R

/**
 * Open so that other row holders, such as the empty row, reuse these lookups.
 */
open class FileItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.iv_file_icon)
    private val nameView: TextView = itemView.findViewById(R.id.tv_file_name)
    private val pathView: TextView = itemView.findViewById(R.id.tv_file_path)
    private val sizeView: TextView = itemView.findViewById(R.id.tv_file_size)
    private val selectBox: CheckBox = itemView.findViewById(R.id.cb_select)

    fun getSelectBox(): CheckBox { return selectBox }

    fun getIcon(): ImageView { return icon }

    fun getNameView(): TextView { return nameView }

    fun getPathView(): TextView { return pathView }

    fun getSizeView(): TextView { return sizeView }
}
