/*
 * Pads the first item on the left and the last on the right by half the free width, so either end
 * item can scroll to the center.
 */
package com.cydelor.edit.save.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CenterItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val layoutParams = view.layoutParams
        val viewWidth = layoutParams.width
        val screenWidth = parent.width
        // Example: a parent of 1080 and an item of 600 give (1080 - 600) / 2 = 240. With a single
        // item only the left inset is set, since the first branch wins.
        val centerHorizontalOffset = (screenWidth - viewWidth) / 2
        if (position == 0) {
            outRect.left = centerHorizontalOffset
        } else if (position == state.itemCount - 1) {
            outRect.right = centerHorizontalOffset
        }
    }
}
