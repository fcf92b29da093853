package com.cydelor.common.utils

import android.graphics.Bitmap

object BitmapFileUtil {

    /** Writes [bitmap] to [path] (see BitmapUtils.saveBitmap); the path, or null on failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): String? = BitmapUtils.saveBitmap(bitmap, path)
}
