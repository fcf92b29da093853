/*
 * Draws a faint full ring as the track with a white round-capped arc over it; setting progress
 * clamps the value and redraws.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise with the progress (0..max). */
open class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var max: Int = 100
    var progress: Int = 0
        set(value) {
            // Clamped to max as it is at the time of setting: 150 with max 100 stores 100.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val stroke = 3f * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#55FFFFFF")
    }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.WHITE; strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        // Inset by half the stroke so the stroke, centred on the oval's edge, stays inside the
        // view.
        oval.set(half, half, width - half, height - half)
        canvas.drawOval(oval, track)
        // Starts at -90 degrees, the top; 25 of 100 sweeps 90 degrees. A max of 0 skips the arc.
        if (max > 0) canvas.drawArc(oval, -90f, 360f * progress / max, false, arc)
    }
}
