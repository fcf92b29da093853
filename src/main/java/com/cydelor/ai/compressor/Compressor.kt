/*
 * The image is decoded twice: first for its bounds only, then with a power-of-two sample chosen so
 * that no side falls below the limit. scaleToFit then shrinks the bitmap to fit, keeping its
 * aspect ratio. The result is encoded at the set quality and, when maxBytes is positive,
 * re-encoded 10 points lower each time until it fits or quality reaches 10. The output may
 * therefore still exceed maxBytes. Each call starts from fresh Compression defaults with the patch
 * applied.
 */
package com.cydelor.ai.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Image compression before upload: the picture is scaled down to fit the requested size, written
 * in the requested format, and its quality lowered step by step until it fits the byte limit.
 * The result goes to cacheDir/compressor; the source file is left as it is.
 */
object Compressor {

    suspend fun compress(
        context: Context,
        imageFile: File,
        coroutineContext: CoroutineContext = Dispatchers.IO,
        compressionPatch: Compression.() -> Unit = {}
    ): File = withContext(coroutineContext) {
        val compression = Compression().apply(compressionPatch)
        val data = imageFile.readBytes()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, compression.maxWidth, compression.maxHeight)
        }
        val decoded = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            ?: throw IllegalArgumentException("not an image: ${imageFile.absolutePath}")
        val bitmap = scaleToFit(decoded, compression.maxWidth, compression.maxHeight)
        var quality = compression.quality
        var bytes = encode(bitmap, compression.format, quality)
        // Example: starting at 90 with the limit never met, the loop tries 80, 70 and so on down
        // to 10, then keeps that last result.
        while (compression.maxBytes > 0 && bytes.size > compression.maxBytes && quality > 10) {
            quality -= 10
            bytes = encode(bitmap, compression.format, quality)
        }
        // Every format other than PNG and JPEG gets the webp extension.
        val extension = when (compression.format) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.JPEG -> "jpg"
            else -> "webp"
        }
        val dir = File(context.cacheDir, "compressor").apply { mkdirs() }
        // The nanoTime suffix keeps repeated compressions of the same source from overwriting each
        // other.
        val output = File(dir, "${imageFile.nameWithoutExtension}_${System.nanoTime()}.$extension")
        output.writeBytes(bytes)
        output
    }

    private fun sampleSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Int {
        var sample = 1
        // Example: 4000x3000 with 1280x1280 limits gives sample 2 (2000x1500), because sample 4
        // (1000x750) would fall below the limits.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        return sample
    }

    private fun scaleToFit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) return bitmap
        // The smaller ratio wins so both sides fit: 2000x1500 at 1280x1280 gives scale 0.64 and a
        // 1280x960 result.
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    private fun encode(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray =
        ByteArrayOutputStream().use {
            bitmap.compress(format, quality, it)
            it.toByteArray()
        }
}

/**
 * The limits one compression keeps to; set through the constraint functions.
 */
class Compression {
    var maxWidth: Int = 1280
    var maxHeight: Int = 1280
    var format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    var quality: Int = 90
    var maxBytes: Long = 0
}
