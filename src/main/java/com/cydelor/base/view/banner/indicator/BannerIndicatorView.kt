/*
 * Draws one dot per banner page in a centred row and marks the current one. onPageChanged rebuilds
 * the dots only when the page count changes, then recolours every dot, so it expects the data-list
 * count and position.
 */
package com.cydelor.base.view.banner.indicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** One dot a banner page; the current page's dot is white, the others grey. */
class BannerIndicatorView(context: Context) : LinearLayout(context) {

    /** The view the banner shows at its bottom. */
    val indicatorView: View
        get() = this

    /**
     * 6 dp in pixels, for example 18 px at density 3; the gap between dots is also one dot size,
     * half on each side.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun onPageChanged(count: Int, position: Int) {
        if (childCount != count) {
            removeAllViews()
            repeat(count) {
                addView(View(context), LayoutParams(dotSize, dotSize).apply { setMargins(dotSize / 2, 0, dotSize / 2, 0) })
            }
        }
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // #80FFFFFF is white at half alpha; a position outside 0..count-1 leaves every dot
                // dim.
                setColor(if (i == position) Color.WHITE else Color.parseColor("#80FFFFFF"))
            }
        }
    }
}
