package com.calnonex.component.base.utils

import android.graphics.Bitmap
import java.io.File

/**
 * Image file helpers of the cell views.
 */
object ImageFileUtils {
    @JvmStatic
    fun bitmapToMD5(bitmap: Bitmap?): String? = BitmapIdUtils.getBitmapId(bitmap)

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && FileUtils.deleteFile(File(path))
}
