package com.cydelor.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView whose text is painted with a left-to-right gradient. */
open class GradientColorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var startColor: Int = Color.parseColor("#FFFF7A45")
    var endColor: Int = Color.parseColor("#FFFF4D6D")

    /** A middle stop between the two colours; none by default. */
    private var centerColor: Int? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader(w)
    }

    /** Paints the text from [start] through [center] to [end]. */
    fun updateTextGradient(start: Int, center: Int, end: Int) {
        startColor = start
        centerColor = center
        endColor = end
        updateShader(width)
        invalidate()
    }

    private fun updateShader(w: Int) {
        val colors = centerColor?.let { intArrayOf(startColor, it, endColor) } ?: intArrayOf(startColor, endColor)
        paint.shader = if (w > 0) LinearGradient(0f, 0f, w.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP) else null
    }
}
