/*
 * Parses the path into a Uri and hands it, with the segmentation's context, to MediaInfoWriter,
 * which reports through the segmentation's media info listener.
 */
package com.lanrovo.videosegment.video.codec

import android.net.Uri
import com.cydelor.codecsdk.base.util.MediaInfoWriter

/**
 * @desc 获取视频信息
 */
class MediaInfoBlock(
    private val segmentation: VideoSegmentation,
    private val path: String
) {

    suspend fun run() {
        MediaInfoWriter.writeInfo(
            segmentation.context,
            Uri.parse(path),
            segmentation.mediaInfoListener
        )
    }

}
