package com.cydelor.common.ui.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/** Joins bitmaps side by side and puts a bitmap on a background. */
object BitmapCompose {

    /**
     * [first] and [second] in a row ([horizontal]) or a column, [spacing] px apart, centred
     * across; the inputs are recycled when [recycleInputs].
     */
    @JvmStatic
    fun joinBitmaps(first: Bitmap, second: Bitmap, horizontal: Boolean, recycleInputs: Boolean, spacing: Int): Bitmap {
        val result: Bitmap
        if (horizontal) {
            val height = maxOf(first.height, second.height)
            result = Bitmap.createBitmap(first.width + spacing + second.width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawBitmap(first, 0f, (height - first.height) / 2f, null)
            canvas.drawBitmap(second, (first.width + spacing).toFloat(), (height - second.height) / 2f, null)
        } else {
            val width = maxOf(first.width, second.width)
            result = Bitmap.createBitmap(width, first.height + spacing + second.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawBitmap(first, (width - first.width) / 2f, 0f, null)
            canvas.drawBitmap(second, (width - second.width) / 2f, (first.height + spacing).toFloat(), null)
        }
        if (recycleInputs) {
            recycleBitmap(first)
            recycleBitmap(second)
        }
        return result
    }

    /** [foreground] centred on [background] stretched to the foreground plus [padding] px each side. */
    @JvmStatic
    fun drawOnBackground(background: Bitmap, foreground: Bitmap, padding: Int): Bitmap {
        val width = foreground.width + padding * 2
        val height = foreground.height + padding * 2
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(background, null, Rect(0, 0, width, height), null)
        canvas.drawBitmap(foreground, padding.toFloat(), padding.toFloat(), null)
        return result
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }
}
