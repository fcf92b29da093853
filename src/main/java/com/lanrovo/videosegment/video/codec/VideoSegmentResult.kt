package com.lanrovo.videosegment.video.codec

/**
 * How the segmentation of one source (its working path) went.
 */
data class VideoSegmentResult(val path: String, val isSuccess: Boolean)
