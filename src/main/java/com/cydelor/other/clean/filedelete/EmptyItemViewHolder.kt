/*
 * Holds the empty-state row of the file list and looks up its v_empty view when the holder is
 * created.
 */
package com.cydelor.other.clean.filedelete

import android.view.View
import com.cydelor.other.R

class EmptyItemViewHolder(itemView: View) : FileItemViewHolder(itemView) {
    private val emptyView: View = itemView.findViewById(R.id.v_empty)
}
