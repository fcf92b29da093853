/*
 * Fetches bitmaps keyed by timestamp from a JPEG disk cache in a subdirectory of external storage,
 * and calls back on the main thread only when a bitmap is found.
 */
package com.cydelor.mediacodeclib.cache

import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.util.Log

class FrameCache(private val subDirectory: String) {

    private var tag:String? =null;

    private val lruCache by lazy {
        // Set to one twelfth of the maximum heap in bytes; for example, a 256 MB heap gives
        // 22,369,621.
        val maxSize = Runtime.getRuntime().maxMemory().toInt() / 12
        BitmapLruCache(maxSize, maxSize)
    }

    private val diskCache by lazy {
        val dir = TextUtils.concat(
            Environment.getExternalStorageDirectory().path, "/frameCache/", subDirectory
        ).toString()
        DiskCacheAssist(dir, 1, 1, 121)
    }

    fun asyncGetTarget(timestamp: Long, onGet: (Long, Bitmap) -> Unit) {
        // The key is the timestamp's decimal string, and no error callback is passed, so misses
        // are silently ignored.
        diskCache.asyncReadBitmap(timestamp.toString(), {
            Log.d(tag, "get disk cache ${buildFilePath(timestamp)} ")
            onGet(timestamp, it)
        })
    }

    private fun buildFilePath(timestamp:Long): String {

        val path = TextUtils.concat(
            Environment.getExternalStorageDirectory().path, "/frameCache/", subDirectory, "/$timestamp.jpg"
        )
        @Suppress("UNNECESSARY_SAFE_CALL") val asString = path?.toString()

        return asString!!
    }
}
