package com.cydelor.common.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import com.cydelor.common.utils.bitmap.BitmapDecoder
import java.io.File
import java.io.FileOutputStream

/** Bitmap checks, rotation, recycling and saving. */
object BitmapUtils {

    @JvmStatic
    fun isBitmapValid(bitmap: Bitmap?): Boolean =
        bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0

    /** True when [path] is no readable image (missing file or no decodable size). */
    @JvmStatic
    fun isInvalidImage(path: String?): Boolean = BitmapDecoder.getImageBounds(path).isEmpty

    @JvmStatic
    fun recycleBitmaps(vararg bitmaps: Bitmap?) {
        for (bitmap in bitmaps) {
            if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
        }
    }

    /** [bitmap] turned clockwise by [degrees]; the same bitmap for 0. */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Decodes [path] at about [reqWidth] x [reqHeight], turned upright by its EXIF orientation. */
    @JvmStatic
    fun decodeRotatedBitmap(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bitmap = BitmapDecoder.decodeSampledBitmap(path, reqWidth, reqHeight) ?: return null
        val rotated = rotateBitmap(bitmap, ExifUtils.getOrientationDegree(path))
        if (rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    /**
     * Writes [bitmap] to [path] (PNG for ".png", else JPEG at quality 95), creating the folder.
     * Returns the path, or null when nothing was written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): String? {
        if (bitmap == null || bitmap.isRecycled || path.isNullOrEmpty()) return null
        val file = File(path)
        file.parentFile?.mkdirs()
        val format = if (path.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            FileOutputStream(file).use { if (bitmap.compress(format, 95, it)) path else null }
        } catch (e: Exception) {
            LogUtil.e("BitmapUtils", "saveBitmap $path failed: $e")
            null
        }
    }
}
