/*
 * Puts innerSpacing between neighboring items by giving half to each side of a shared edge, while
 * the outer edges of the first and last items get none.
 */
package com.cydelor.edit.save.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val innerSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = 0
        } else {
            // These are integer halves: 24 gives 12 + 12, but 25 also gives 12 + 12 = 24.
            outRect.left = innerSpacing / 2
        }

        if (position != state.itemCount - 1) {
            outRect.right = innerSpacing / 2
        } else {
            outRect.right = 0
        }
    }
}
