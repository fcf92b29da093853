package com.cydelor.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A pop-up placed beside an anchor view. showAtAnchorView takes the vertical place (0 centre,
 * 1 above, 2 below, 3 top edges aligned, 4 bottom edges aligned) and the horizontal one (0 centre,
 * 1 left of, 2 right of, 3 left edges aligned, 4 right edges aligned), then the x/y offsets.
 * The app installs the factory its windows are built with at start-up (setFactory).
 */
open class BasePopWindow : PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /** Makes the window dismiss on an outside touch (a window needs a background for that). */
    fun preparePopup() {
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Measures the content at its wanted size, so getPopupWidth/Height read it before showing. */
    fun measureContentView() {
        contentView?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    fun getPopupWidth(): Int = contentView?.measuredWidth ?: 0

    fun getPopupHeight(): Int = contentView?.measuredHeight ?: 0

    fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int, y: Int) {
        measureContentView()
        val width = getPopupWidth()
        val height = getPopupHeight()
        // showAsDropDown places the window's top-left at the anchor's bottom-left plus the offset.
        val dy = when (vertGravity) {
            ABOVE -> -(anchor.height + height)
            ALIGN_TOP -> -anchor.height
            ALIGN_BOTTOM -> -height
            BELOW -> 0
            else -> -(anchor.height + height) / 2
        }
        val dx = when (horizGravity) {
            LEFT -> -width
            RIGHT -> anchor.width
            ALIGN_LEFT -> 0
            ALIGN_RIGHT -> anchor.width - width
            else -> (anchor.width - width) / 2
        }
        showAsDropDown(anchor, dx + x, dy + y)
    }

    companion object {
        const val CENTER = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
        const val LEFT = 1
        const val RIGHT = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4

        @Volatile
        private var factory: IPopWindowFactory? = null

        /** The factory the app's pop-up windows are built with. */
        @JvmStatic
        fun setFactory(factory: IPopWindowFactory?) {
            this.factory = factory
        }

        /** A window holding the given entries, built by the installed factory (none before start-up installs one). */
        @JvmStatic
        fun create(context: android.content.Context, popTypes: List<PopType>): BasePopWindow? =
            factory?.createPopWindow(context, popTypes)
    }
}
