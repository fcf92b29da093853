/*
 * Draws outlined text by pairing this view with a private TextView built from the same attributes,
 * whose paint is set to stroke style. The shadow view is never attached to the view hierarchy, so
 * every overridden hook keeps it in step by hand. onMeasure copies the text and measures it,
 * onLayout and setLayoutParams give it the same bounds and params, and onDraw paints it first so
 * the normal fill text lands on top.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cydelor.base.StyleableIds

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Not attached to any parent; it is only measured, laid out and drawn from this class.
     */
    private val strokeText: TextView = TextView(context, attrs, defStyleAttr)

    init {

        applyStrokeAttrs(attrs)
    }

    private fun applyStrokeAttrs(attrs: AttributeSet?) {
        val typeArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StrokeTextView)

        val strokeColor = typeArray.getColor(StyleableIds.strokeColor, Color.WHITE)
        val strokeWidth = typeArray.getDimension(StyleableIds.strokeWidth, 2f)

        val tp = strokeText.paint
        tp.strokeWidth = strokeWidth
        tp.style = Paint.Style.STROKE
        strokeText.setTextColor(strokeColor)
        // Gravity is copied once here, so later gravity changes on this view do not reach the
        // outline.
        strokeText.gravity = gravity
    }

    override fun onDraw(canvas: Canvas) {
        // The outline goes first so the filled text covers the inner half of the stroke.
        strokeText.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        strokeText.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Only the text is mirrored; other runtime changes, such as text size, come from the
        // shared attrs alone.
        if (strokeText.text == null || strokeText.text != text) {
            strokeText.text = text
            postInvalidate()
        }

        // Measured with the same specs so that its text wraps the same way as the fill text.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)

        strokeText.layoutParams = params
    }
}
