package com.lanbetec.video

import android.content.Context
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.BackgroundTask
import com.cydelor.base.other.AdConfigInfo
import com.cydelor.common.utils.video.VideoInfo2
import com.cydelor.common.utils.video.VideoUtils

/**
 * Cuts the videos picked for the slots of the MV picker (MvSelectPhotoAdjustView) down to each
 * slot's length.
 */
class MvPhotosList {

    /**
     * Cuts the video picked for [element] (its target path, from its clip start, for the slot's
     * duration; a slot without a duration keeps the rest of the video) and keeps the cut as the
     * element's effect path. [onResult] gets that path on the main thread, or null when cutting
     * failed.
     */
    fun compressVideo(context: Context, element: StaticElement, onResult: (String?) -> Unit) {
        val sourcePath = element.localImageTargetPath
        TaskDispatcher.execute(object : BackgroundTask<VideoInfo2>("getVideoInfo") {
            override fun run(): VideoInfo2 {
                return VideoUtils.getVideoInfo(context, sourcePath)
            }

            override fun onSuccess(videoInfo: VideoInfo2) {
                val startMs = element.clipStart.toInt()
                val durationMs =
                    if (element.duration > 0) element.duration else videoInfo.duration - startMs
                val outputPath = AppPaths.buildClipVideoPath(context, element.clipStart, durationMs)
                AdConfigInfo.trimVideo(
                    context, sourcePath, outputPath, videoInfo.duration, startMs,
                    videoInfo.width, videoInfo.height, durationMs, null
                ) { clipPath: String? ->
                    element.localImageEffectPath = clipPath
                    onResult(clipPath)
                }
            }
        })
    }

    companion object {
        /**
         * Cuts the first [durationMs] of the video at [path] (described by [videoInfo]) into a new
         * file; [onResult] gets its path on the main thread, or null when cutting failed.
         */
        @JvmStatic
        fun clipVideo(
            context: Context,
            path: String?,
            videoInfo: VideoInfo2,
            durationMs: Int,
            onResult: (String?) -> Unit
        ) {
            val outputPath = AppPaths.buildClipVideoPath(context, 0, durationMs)
            AdConfigInfo.trimVideo(
                context, path, outputPath, videoInfo.duration, 0,
                videoInfo.width, videoInfo.height, durationMs, null, onResult
            )
        }
    }
}
