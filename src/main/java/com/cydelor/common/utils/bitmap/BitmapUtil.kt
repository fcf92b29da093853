package com.cydelor.common.utils.bitmap

import android.graphics.Rect

object BitmapUtil {

    /** Image size read from the file header; an empty Rect when unreadable. */
    @JvmStatic
    fun getImageBounds(path: String?): Rect = BitmapDecoder.getImageBounds(path)
}
