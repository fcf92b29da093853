/*
 * Draws a filled circle centred in the view, with a ring of the same radius stroked over its edge.
 * Colors, stroke width and radius are read from styled attributes when the view is constructed.
 * One shared Paint is switched between fill and stroke on each draw. Only assigning crRadius
 * triggers a redraw; changes to the other properties show at the next invalidation.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cydelor.base.StyleableIds

class CircleRingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var crStrokeColor = Color.WHITE
    var crSolidColor = Color.WHITE
    var crRadius = 20f
        set(value) {
            field = value
            postInvalidate()
        }
    var crStrokeWidth = 4f

    /**
     * Paint and rect are reused across draws so that onDraw allocates nothing.
     */
    var crPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var strokeRectF = RectF()

    init {
        val ta = context.obtainStyledAttributes(attrs, StyleableIds.CircleRingView, defStyle, 0)
        crStrokeColor = ta.getColor(StyleableIds.crStrokeColor, Color.WHITE)
        crSolidColor = ta.getColor(StyleableIds.crSolidColor, Color.WHITE)
        crStrokeWidth = ta.getDimension(StyleableIds.crStrokeWidth, 4f)
        crRadius = ta.getDimension(StyleableIds.crRadius, 20f)
        ta.recycle()

        // Ensures onDraw is called for this view.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 实心小圆
        crPaint.style = Paint.Style.FILL
        crPaint.color = crSolidColor
        canvas.drawCircle(width * 0.5f, height * 0.5f, crRadius, crPaint)

        // 圆环
        crPaint.style = Paint.Style.STROKE
        crPaint.color = crStrokeColor
        crPaint.strokeWidth = crStrokeWidth
        // The rect is a 2 * crRadius square about the centre, and the stroke is centred on its
        // edge; with radius 20 and stroke 4, the ring spans 18 to 22 px from the centre.
        strokeRectF.left = width * 0.5f - crRadius
        strokeRectF.top = height * 0.5f - crRadius
        strokeRectF.right = width * 0.5f + crRadius
        strokeRectF.bottom = height * 0.5f + crRadius
        // A 360 degree sweep with useCenter false draws a closed ring and no wedge.
        canvas.drawArc(strokeRectF, 360f, 360f, false, crPaint)
    }
}
