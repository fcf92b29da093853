/*
 * Clips the image's normal drawing to a rounded rectangle the size of the view. The path is
 * rebuilt on every draw, so size and radius changes apply at once.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView whose corners are rounded (radius in pixels, 8dp by default). */
open class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 8f * resources.displayMetrics.density
        set(value) {
            field = value
            // Only a redraw is needed, because the view's size does not change.
            invalidate()
        }

    private val clip = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        val save = canvas.save()
        // The clip is set before super.onDraw so the image is cut by it, and restored afterwards
        // so later drawing is unclipped.
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
