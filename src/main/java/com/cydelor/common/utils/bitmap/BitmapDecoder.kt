package com.cydelor.common.utils.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri

/**
 * Decodes images no larger than needed: the sample size is the largest power of two that keeps
 * both sides at or above the requested size (4000x3000 asked at 1000x1000 decodes at 2000x1500).
 */
object BitmapDecoder {

    /** Image size read from the file header; an empty Rect when unreadable. */
    @JvmStatic
    fun getImageBounds(path: String?): Rect {
        if (path.isNullOrEmpty()) return Rect()
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Rect(0, 0, maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    @JvmStatic
    fun sampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var sample = 1
        if (reqWidth <= 0 || reqHeight <= 0) return sample
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) sample *= 2
        return sample
    }

    @JvmStatic
    fun decodeSampledBitmap(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = getImageBounds(path)
        if (bounds.isEmpty) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.width(), bounds.height(), reqWidth, reqHeight)
        }
        return try {
            BitmapFactory.decodeFile(path, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    @JvmStatic
    fun decodeFile(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? = decodeSampledBitmap(path, reqWidth, reqHeight)

    @JvmStatic
    fun decodeFromPath(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? = decodeSampledBitmap(path, reqWidth, reqHeight)

    @JvmStatic
    fun decodeSampled(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? = decodeSampledBitmap(path, reqWidth, reqHeight)

    /** Same as decodeSampledBitmap for a content uri (scoped storage). */
    @JvmStatic
    fun decodeFromUri(uri: Uri?, context: Context, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (uri == null) return null
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight)
        }
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
