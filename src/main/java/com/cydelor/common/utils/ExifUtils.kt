package com.cydelor.common.utils

import androidx.exifinterface.media.ExifInterface

object ExifUtils {

    /** Clockwise rotation (0, 90, 180, 270) the image's EXIF orientation asks for; 0 when unreadable. */
    @JvmStatic
    fun getOrientationDegree(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
    }
}
