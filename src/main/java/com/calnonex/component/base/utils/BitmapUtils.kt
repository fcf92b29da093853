package com.calnonex.component.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Bitmap helpers of the edit components: checks, recycling, decoding of template images, scaling,
 * masking and saving.
 */
object BitmapUtils {
    private const val ASSET_PREFIX = "file:///android_asset/"

    // checks

    /** A bitmap that can be drawn: present, not recycled, not empty. */
    @JvmStatic
    fun isValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
    }

    @JvmStatic
    fun isValidBitmap(bitmap: Bitmap?): Boolean = isValid(bitmap)

    @JvmStatic
    fun isBitmapAvailable(bitmap: Bitmap?): Boolean = isValid(bitmap)

    @JvmStatic
    fun checkBitmapValid(bitmap: Bitmap?): Boolean = isValid(bitmap)

    // recycling

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        recycle(bitmap)
    }

    @JvmStatic
    fun recycleBitmap(bitmaps: Collection<Bitmap?>?) {
        bitmaps?.forEach { recycle(it) }
    }

    @JvmStatic
    fun recycleBitmaps(vararg bitmaps: Bitmap?) {
        bitmaps.forEach { recycle(it) }
    }

    @JvmStatic
    fun releaseBitmaps(vararg bitmaps: Bitmap?) {
        bitmaps.forEach { recycle(it) }
    }

    // decoding

    /**
     * Decodes an image of a template or a resource: an app asset (file:///android_asset/...) or a
     * file, as a mutable bitmap (the edit steps draw onto what they load). Resources are read as
     * they are stored; [needDecrypt] asks for no more than that.
     */
    @JvmStatic
    fun decodeBitmap(context: Context, path: String?, needDecrypt: Boolean): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return try {
            openImage(context, path)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inMutable = true }) }
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun loadBitmap(context: Context, path: String?, needDecrypt: Boolean): Bitmap? {
        return decodeBitmap(context, path, needDecrypt)
    }

    private fun openImage(context: Context, path: String): InputStream? {
        if (path.startsWith(ASSET_PREFIX)) {
            return context.assets.open(path.substring(ASSET_PREFIX.length))
        }
        val file = File(path)
        return if (file.isFile) file.inputStream() else null
    }

    // scaling and composing

    /** The bitmap scaled to exactly width x height (a new bitmap; the source is kept). */
    @JvmStatic
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)
    }

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = resize(bitmap, width, height)

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Float, height: Float): Bitmap {
        return resize(bitmap, (width + 0.5f).toInt(), (height + 0.5f).toInt())
    }

    /** [bottom] kept only where the mask [top], stretched to its size, is opaque (DST_IN), in a new bitmap. */
    @JvmStatic
    fun mergeBitmap(bottom: Bitmap, top: Bitmap): Bitmap {
        val result = bottom.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val matrix = Matrix().apply {
            setScale(bottom.width.toFloat() / top.width, bottom.height.toFloat() / top.height)
        }
        canvas.drawBitmap(top, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        return result
    }

    /** [source] kept only where [mask] is opaque (DST_IN), at the source's size. */
    @JvmStatic
    fun getDstInBitmap(source: Bitmap, mask: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(source, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(mask, Rect(0, 0, mask.width, mask.height), Rect(0, 0, source.width, source.height), paint)
        return result
    }

    /** Bounds of the pixels that are not fully transparent; an empty rect when there are none. */
    @JvmStatic
    fun getNoneTransparentBounds(bitmap: Bitmap): Rect {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                if ((pixels[row + x] ushr 24) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        return if (right < 0) Rect() else Rect(left, top, right + 1, bottom + 1)
    }

    @JvmStatic
    fun getContentRect(bitmap: Bitmap): Rect = getNoneTransparentBounds(bitmap)

    /** What the view draws, at its current size. */
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    // saving

    /** Writes the bitmap as PNG; false when it could not be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
        return try {
            savePNGToFile(bitmap, path)
            true
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun l(bitmap: Bitmap, path: String): Boolean = saveBitmap(bitmap, path)

    @JvmStatic
    @Throws(IOException::class)
    fun savePNGToFile(bitmap: Bitmap, path: String) {
        writeFile(bitmap, path, Bitmap.CompressFormat.PNG, 100)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun saveJPGFile(bitmap: Bitmap, path: String) {
        writeFile(bitmap, path, Bitmap.CompressFormat.JPEG, 95)
    }

    private fun writeFile(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat, quality: Int) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(format, quality, out)) {
                throw IOException("cannot encode bitmap to $path")
            }
        }
    }
}
