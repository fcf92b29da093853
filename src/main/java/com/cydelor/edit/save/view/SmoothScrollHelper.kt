/*
 * Smooth-scrolls a RecyclerView so that a chosen adapter position ends up horizontally centered.
 */
package com.cydelor.edit.save.view

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

object SmoothScrollHelper {

    fun scrollToCenter(recyclerView: RecyclerView, position: Int) {
        startSmoothScroll(recyclerView, position)
    }

    private fun startSmoothScroll(recyclerView: RecyclerView, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
                // averaging the start- and end-aligned offsets centers the item
                val dxBegin = super.calculateDxToMakeVisible(view, -1)
                val dxEnd = super.calculateDxToMakeVisible(view, 1)
                // Example: in a parent 1080 wide, an item spanning 700 to 1000 has a start-aligned
                // dx of -700 and an end-aligned dx of 80. Their average, -310, moves it to
                // 390–690, centered on 540.
                return (dxBegin + dxEnd) / 2
            }
        }
        smoothScroller.targetPosition = position
        // Does nothing when no layout manager is attached.
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }
}
