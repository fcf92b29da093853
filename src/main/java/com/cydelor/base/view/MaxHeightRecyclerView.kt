/*
 * Limits the list's measured height by swapping the parent's height spec for an AT_MOST spec of
 * maxHeight.
 */
package com.cydelor.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView no taller than maxHeight (pixels; half the screen by default). */
open class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * This value is read on every measure. Setting it does not request a layout, so a new value
     * takes effect only on the next layout pass.
     */
    var maxHeight: Int = resources.displayMetrics.heightPixels / 2

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's heightSpec is dropped, so even an exact height from the layout is replaced
        // by this cap.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }
}
