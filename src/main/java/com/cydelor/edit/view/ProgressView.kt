/*
 * Fills the left part of the view with a solid bar whose width is a fraction of the view's width,
 * in a settable colour.
 */
package com.cydelor.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val COLOR_PROGRESS_SECOND_DEFAULT = 0xFFE94C22.toInt() // #E94C22
    }

    /**
     * Read as a fraction of the width and used as given.
     */
    private var progress = 0f //进度
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var secondProgressColor = COLOR_PROGRESS_SECOND_DEFAULT

    init {
        paint.style = Paint.Style.FILL
        applyColor()
    }

    private fun applyColor() {
        paint.color = secondProgressColor
    }

    /**
     * The bar spans the full height, from the left edge to progress × width; for example, 0.25 on
     * a 400px view fills 100px.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, progress * width, height.toFloat(), paint)
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /**
     * Sets the paint directly and redraws at once.
     */
    fun setSecondProgressColor(color: Int) {
        secondProgressColor = color
        paint.color = color
        invalidate()
    }
}
