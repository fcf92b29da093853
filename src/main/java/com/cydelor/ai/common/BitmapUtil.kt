package com.cydelor.ai.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers of the face-cut step before an AI upload.
 */
object BitmapUtil {

    /** Decodes the image at no more than about maxWidth x maxHeight; null when it can't be read. */
    fun loadScaledBitmap(path: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        val file = java.io.File(path)
        if (!file.isFile) return null
        val data = file.readBytes()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        return BitmapFactory.decodeByteArray(data, 0, data.size, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** The part of the bitmap inside rect; the bitmap itself when there is nothing to cut. */
    fun cropBitmap(rect: Rect?, bitmap: Bitmap): Bitmap {
        if (rect == null) return bitmap
        val area = Rect(rect)
        if (!area.intersect(0, 0, bitmap.width, bitmap.height) || area.isEmpty) return bitmap
        if (area.width() == bitmap.width && area.height() == bitmap.height) return bitmap
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height())
    }

    fun saveBitmap(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(format, 95, it) }
    }
}
