/*
 * Makes smooth scrolling in a linear RecyclerView stop with the target item centred in the visible
 * area, at a slower speed scaled by screen density.
 */
package com.cydelor.base.edit

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LayoutDirectionUtils

class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val smoothScroller: CenterSmoothScroller = CenterSmoothScroller(context)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // A single scroller instance is reused, so each call only retargets it before starting it
        // again.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        private var centerAlign: Boolean = true

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Right-to-left layout is read from the app-wide context on every call, not from the
            // context given to the constructor.
            if (LayoutDirectionUtils.isRtl(AppContextProvider.getContext())) {
                return if (centerAlign) {
                    (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                } else boxEnd - viewEnd
            }
            // Box centre minus view centre: a box from 0 to 1000 and a view from 100 to 300 give
            // 500 - 200 = 300, so the view moves 300 px toward the end.
            return if (centerAlign) {
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            } else -viewStart
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // This is milliseconds per pixel: at 480 dpi it is about 0.208 ms, so 1000 px takes
            // about 208 ms.
            return 100f / displayMetrics.densityDpi
        }

    }
}
