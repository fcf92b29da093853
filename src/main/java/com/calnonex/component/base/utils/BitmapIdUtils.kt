package com.calnonex.component.base.utils

import android.graphics.Bitmap

/**
 * An id for the content of a bitmap, used to name the files made from it (the same image gives
 * the same file name). Null for a recycled or empty bitmap.
 */
object BitmapIdUtils {
    @JvmStatic
    fun getBitmapId(bitmap: Bitmap?): String? {
        if (!BitmapUtils.isValid(bitmap)) {
            return null
        }
        return BitmapHashUtil.getHash(bitmap!!)
    }
}
