package com.cydelor.base.other

import android.content.Context
import android.media.MediaMetadataRetriever
import com.cydelor.base.constance.AppPaths
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.LogUtil

/** Thumbnails of picked videos: the first frame, saved as a JPEG beside the clips. */
object VideoThumbUtil {

    /** Writes the first frame of [videoPath] and returns the JPEG's path; null when no frame could be had. */
    @JvmStatic
    fun createThumb(context: Context, videoPath: String?): String? {
        if (videoPath.isNullOrEmpty()) return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
            val saved = BitmapUtils.saveBitmap(frame, AppPaths.buildVideoThumbPath(context, videoPath))
            frame.recycle()
            saved
        } catch (e: Exception) {
            LogUtil.e("VideoThumbUtil", "createThumb $videoPath failed: $e")
            null
        } finally {
            retriever.release()
        }
    }
}
