package com.calnonex.component.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import java.io.FileInputStream

/**
 * Loads a still frame of a video when the usual retriever set-up failed: the file is opened
 * through its own descriptor (assets for relative paths), and a path that is no video is decoded
 * as an image. Null when neither works.
 */
object FallbackFrameLoader {

    /** The frame at [timeMs] (the layer's time), or the first frame. */
    @JvmStatic
    @JvmOverloads
    fun loadFrame(context: Context, path: String?, timeMs: Long = 0L): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val retriever = MediaMetadataRetriever()
        try {
            if (path.startsWith("/")) {
                FileInputStream(path).use { retriever.setDataSource(it.fd) }
            } else {
                context.assets.openFd(path).use { retriever.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            }
            val frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.frameAtTime
            if (frame != null) return frame
        } catch (e: Exception) {
            // not a readable video: tried as an image below
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
        return if (path.startsWith("/")) {
            BitmapFactory.decodeFile(path)
        } else {
            try {
                context.assets.open(path).use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
        }
    }

    /** `a(context, path, time)`: loadFrame at the layer's time. */
    @JvmStatic
    fun a(context: Context, path: String?, timeMs: Long): Bitmap? = loadFrame(context, path, timeMs)

    /** `b(context, path)`: loadFrame of the first frame. */
    @JvmStatic
    fun b(context: Context, path: String?): Bitmap? = loadFrame(context, path)
}
