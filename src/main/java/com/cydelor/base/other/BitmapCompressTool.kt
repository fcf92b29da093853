package com.cydelor.base.other

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.ExifUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.bitmap.BitmapDecoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors

/**
 * Shrinks picked pictures before the editor and the cloud effects take them: the longest side is
 * brought down to a target size that falls as a template holds more layers, and the result is
 * written into AppPaths.ImageCompressPaths.compressDir.
 */
class BitmapCompressTool {

    companion object {
        private const val TAG = "BitmapCompressTool"
        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())

        /** Width and height of the image at [path] from its header; an empty Rect when unreadable. */
        @JvmStatic
        fun getBounds(path: String?): Rect = BitmapDecoder.getImageBounds(path)

        /** Longest side allowed for each picture of a template with [layerCount] layers. */
        @JvmStatic
        fun getTargetSize(layerCount: Int): Int = when {
            layerCount <= 1 -> 2048
            layerCount <= 3 -> 1440
            else -> 1080
        }

        /**
         * Writes [path] scaled so its longest side is at most [targetSize] (turned upright by its
         * EXIF orientation when [rotate]) and returns the new file, or null when it can't be read or
         * written.
         */
        @JvmStatic
        fun compressImage(
            path: String?,
            format: Bitmap.CompressFormat,
            quality: Int,
            targetSize: Int,
            rotate: Boolean
        ): String? {
            if (path.isNullOrEmpty() || !File(path).exists()) return null
            val decoded = BitmapDecoder.decodeSampledBitmap(path, targetSize, targetSize) ?: return null
            var bitmap = decoded
            val longest = maxOf(bitmap.width, bitmap.height)
            if (longest > targetSize) {
                val scale = targetSize.toFloat() / longest
                val scaled = Bitmap.createScaledBitmap(
                    bitmap,
                    maxOf(1, (bitmap.width * scale).toInt()),
                    maxOf(1, (bitmap.height * scale).toInt()),
                    true
                )
                if (scaled !== bitmap) bitmap.recycle()
                bitmap = scaled
            }
            if (rotate) {
                val rotated = BitmapUtils.rotateBitmap(bitmap, ExifUtils.getOrientationDegree(path))
                if (rotated !== bitmap) bitmap.recycle()
                bitmap = rotated
            }
            if (AppPaths.ImageCompressPaths.compressDir.isEmpty()) {
                AppPaths.ImageCompressPaths.init(AppContextProvider.getContext())
            }
            val dir = File(AppPaths.ImageCompressPaths.compressDir)
            dir.mkdirs()
            val extension = when (format) {
                Bitmap.CompressFormat.PNG -> "png"
                Bitmap.CompressFormat.JPEG -> "jpg"
                else -> "webp"
            }
            val source = File(path)
            val out = File(
                dir,
                "${source.nameWithoutExtension}_${(path + source.lastModified()).hashCode()}_$targetSize.$extension"
            )
            return try {
                val bytes = ByteArrayOutputStream()
                if (!bitmap.compress(format, quality, bytes)) return null
                out.writeBytes(bytes.toByteArray())
                out.absolutePath
            } catch (e: Exception) {
                LogUtil.e(TAG, "compressImage $path failed: $e")
                null
            } finally {
                bitmap.recycle()
            }
        }

        /**
         * Compresses [paths] as JPEG off the main thread and hands the files that could be written,
         * in order, to [callback] on the main thread.
         */
        @JvmStatic
        fun compressImages(paths: List<String>, callback: (List<String>) -> Unit) {
            executor.execute {
                val targetSize = getTargetSize(paths.size)
                val result = paths.mapNotNull {
                    compressImage(it, Bitmap.CompressFormat.JPEG, 90, targetSize, true)
                }
                mainHandler.post { callback(result) }
            }
        }
    }
}
