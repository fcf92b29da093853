/*
 * Draws the bitmap stretched over the whole view, then a rounded-rectangle overlay clipped to the
 * top share of the height that progress has not reached. As progress rises, the uncovered band
 * grows up from the bottom. Each setter triggers a redraw.
 */
package com.cydelor.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A download's progress drawn over its cover: the cover (setDownloadingBitmap) dimmed, with the
 * part still to load covered from the top, in a rounded rectangle.
 */
open class RoundRectProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    private var progress = 0
    private val radius = 6f * resources.displayMetrics.density
    private val cover = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()

    fun setDownloadingBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Clamping means 150 is stored as 100 and -5 as 0, so onDraw never covers more than the
        // view or less than nothing.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Drawing a recycled bitmap throws, so such a bitmap is skipped and only the overlay is
        // drawn.
        bitmap?.takeIf { !it.isRecycled }?.let {
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), bitmapPaint)
        }
        // For example, height 200 at progress 30 leaves a 140 px cover at the top. Progress 100
        // gives 0, so the clip is empty and nothing is covered.
        val remaining = height * (100 - progress) / 100f
        val save = canvas.save()
        // The clip cuts the full-size rounded rectangle, so the cover keeps rounded top corners
        // and a straight lower edge.
        canvas.clipRect(0f, 0f, width.toFloat(), remaining)
        canvas.drawRoundRect(rect, radius, radius, cover)
        // Restoring the canvas keeps the clip from affecting any drawing that follows.
        canvas.restoreToCount(save)
    }
}
