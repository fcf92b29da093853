package com.calnonex.component.base.utils

import android.graphics.Bitmap

/**
 * Scales a bitmap to a given size.
 */
object BitmapScaleUtil {
    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap = BitmapUtils.resize(bitmap, width, height)
}
