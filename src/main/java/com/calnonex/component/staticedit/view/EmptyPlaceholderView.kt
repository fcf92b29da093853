package com.calnonex.component.staticedit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * Shown in a cell with no image yet: its background, with the empty icon in the middle while
 * drawFlag is on.
 */
class EmptyPlaceholderView(context: Context) : View(context) {

    private var emptyIcon: Bitmap? = null
    private var drawFlag = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setBitmapEmptyIcon(bitmap: Bitmap?) {
        emptyIcon = bitmap
        invalidate()
    }

    fun setDrawFlag(draw: Boolean) {
        drawFlag = draw
        invalidate()
    }

    fun release() {
        emptyIcon = null
        setOnClickListener(null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val icon = emptyIcon ?: return
        if (!drawFlag || icon.isRecycled) return
        canvas.drawBitmap(icon, (width - icon.width) / 2f, (height - icon.height) / 2f, paint)
    }
}
