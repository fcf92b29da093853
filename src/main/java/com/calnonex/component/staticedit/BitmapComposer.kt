package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/**
 * Stacks two layer bitmaps.
 */
object BitmapComposer {

    // Draws top over bottom, stretched to bottom's size. bottom must be mutable; it is returned.
    fun compose(bottom: Bitmap, top: Bitmap): Bitmap {
        if (top.isRecycled) return bottom
        Canvas(bottom).drawBitmap(top, Rect(0, 0, top.width, top.height), Rect(0, 0, bottom.width, bottom.height), null)
        return bottom
    }
}
