package com.calnonex.component.base.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cydelor.ui.scaledview.TouchTransformHandler

/**
 * A frame over an effect's render view: a full-size touch view whose gestures (move, scale,
 * rotate) the [touchHandler] turns into a matrix, and a [borderView] that draws the effect's
 * border with that matrix.
 */
class BorderFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var touchView: View? = null
        private set

    var borderView: BorderView? = null
        private set

    var touchHandler: TouchTransformHandler? = null
        private set

    init {
        val border = BorderView(context, null)
        addView(border, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val touch = View(context)
        addView(touch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        borderView = border
        touchView = touch
        touchHandler = TouchTransformHandler(touch)
    }

    fun setBorderColor(color: Int) {
        borderView?.setColor(color)
    }

    /**
     * Back to no transform: the gesture matrix and the border are reset to the view's bounds.
     */
    fun reset() {
        touchHandler?.resetToIdentity()
        borderView?.let {
            it.setBorderRect(RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()))
        }
    }
}
