/*
 * Reports one fixed progress value to the segmentation callback, if one is set.
 */
package com.lanrovo.videosegment.video.codec

class ProgressUpdateBlock(
    private val segmentation: VideoSegmentation,
    private val progress: Float
) {

    suspend fun run() {
        segmentation.callback?.onProgress(progress)
    }
}
