package com.cydelor.edit.save.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing for a grid of spanCount columns: spacing between columns and rows, edgePadding on the
 * outer left and right. The column is read from the staggered grid's span index when there is one.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val edgePadding: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val params = view.layoutParams
        val column = if (params is StaggeredGridLayoutManager.LayoutParams) params.spanIndex else position % spanCount
        outRect.left = if (column == 0) edgePadding else spacing / 2
        outRect.right = if (column == spanCount - 1) edgePadding else spacing / 2
        outRect.top = if (position < spanCount) 0 else spacing
    }
}
