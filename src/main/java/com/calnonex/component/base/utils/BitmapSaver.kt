package com.calnonex.component.base.utils

import android.content.Context
import android.graphics.Bitmap

/**
 * Saving, decoding and scaling of layer bitmaps, for the static-edit and text components.
 */
object BitmapSaver {
    /** Writes the bitmap as PNG; false when there is none or it could not be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        return bitmap != null && BitmapUtils.isValid(bitmap) && BitmapUtils.saveBitmap(bitmap, path)
    }

    @JvmStatic
    fun save(bitmap: Bitmap?, path: String): Boolean = saveBitmap(bitmap, path)

    @JvmStatic
    fun decodeBitmap(context: Context, path: String?): Bitmap? = BitmapUtils.decodeBitmap(context, path, false)

    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap = BitmapUtils.resize(bitmap, width, height)
}
