/*
 * Returns the pts array that VideoUtils reads for the video at the given path.
 */
package com.lanrovo.videosegment.video.codec

import com.lanrovo.videobase.util.VideoUtils

/**
 * @desc 获取 pts
 */
class VideoPtsBlock(private val path: String) {

    suspend fun run(): LongArray {
        return VideoUtils.getVideoPts(path)
    }
}
