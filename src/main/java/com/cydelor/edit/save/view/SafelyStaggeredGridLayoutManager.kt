package com.cydelor.edit.save.view

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A staggered grid that survives the "inconsistency detected" crash RecyclerView throws when the
 * adapter changed between a notify and the next layout: the layout pass is dropped and logged.
 */
class SafelyStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("SafelyStaggeredGrid", "layout skipped", e)
        }
    }
}
