package com.cydelor.colorspacelib

import android.graphics.Bitmap
import android.graphics.Point

/**
 * Bitmap pixels for the native trackers and renderers. The bitmap is first scaled down by
 * [sample] (1 = full size); NV21 needs even sides, so its size is rounded down to even. The size
 * actually used is written into outSize.
 */
object ColorSpaceUtil {

    private fun scaled(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        if (width == bitmap.width && height == bitmap.height) bitmap
        else Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** RGBA bytes, 4 a pixel, row after row. */
    @JvmStatic
    fun convertBitmapToRgba(bitmap: Bitmap, outSize: Point, sample: Int): ByteArray {
        val s = maxOf(sample, 1)
        val width = maxOf(bitmap.width / s, 1)
        val height = maxOf(bitmap.height / s, 1)
        val src = scaled(bitmap, width, height)
        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        if (src !== bitmap) src.recycle()
        val out = ByteArray(width * height * 4)
        for (i in pixels.indices) {
            val c = pixels[i]
            out[i * 4] = (c shr 16).toByte()
            out[i * 4 + 1] = (c shr 8).toByte()
            out[i * 4 + 2] = c.toByte()
            out[i * 4 + 3] = (c ushr 24).toByte()
        }
        outSize.set(width, height)
        return out
    }

    /** NV21 bytes: the Y plane, then interleaved V/U at half resolution (BT.601). */
    @JvmStatic
    fun bitmapToNV21(bitmap: Bitmap, outSize: Point, sample: Int): ByteArray {
        val s = maxOf(sample, 1)
        val width = maxOf(bitmap.width / s / 2 * 2, 2)
        val height = maxOf(bitmap.height / s / 2 * 2, 2)
        val src = scaled(bitmap, width, height)
        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        if (src !== bitmap) src.recycle()
        val frameSize = width * height
        val out = ByteArray(frameSize * 3 / 2)
        var uvIndex = frameSize
        for (y in 0 until height) {
            for (x in 0 until width) {
                val c = pixels[y * width + x]
                val r = (c shr 16) and 0xff
                val g = (c shr 8) and 0xff
                val b = c and 0xff
                out[y * width + x] = clamp(((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uvIndex++] = clamp(((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
                    out[uvIndex++] = clamp(((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
                }
            }
        }
        outSize.set(width, height)
        return out
    }

    @JvmStatic
    fun bitmapToNv21(bitmap: Bitmap, outSize: Point, sample: Int): ByteArray = bitmapToNV21(bitmap, outSize, sample)

    private fun clamp(v: Int): Int = if (v < 0) 0 else if (v > 255) 255 else v
}
