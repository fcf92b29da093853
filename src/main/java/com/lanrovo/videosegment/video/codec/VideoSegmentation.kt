package com.lanrovo.videosegment.video.codec

import android.content.Context
import com.cydelor.codecsdk.base.util.MediaInfoWriter
import com.lanrovo.videobase.bean.SegmentImage
import com.lanrovo.videosegment.util.SegmentCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * One segmentation run over a source: where it reports (callback, on the main scope it is), the
 * frame times done, and the disk cache of its masks. The masks of the run in progress are kept
 * in segmentMap by frame time; storeImage keeps the last full-size mask.
 */
class VideoSegmentation(
    val context: Context,
    val callback: Callback?,
    val isCacheEnabled: Boolean = false,
    sourcePath: String? = null
) : CoroutineScope by MainScope() {

    interface Callback {
        fun onProgress(progress: Float)

        fun onError(code: Int, message: String)

        fun onSuccess()
    }

    val framePts = mutableListOf<Long>()

    val segmentCache: SegmentCache? = if (isCacheEnabled) SegmentCache(context, sourcePath) else null

    /** Receives the source's video info once it is read. */
    var mediaInfoListener: MediaInfoWriter.MediaInfoListener? = null

    companion object {
        @JvmStatic
        val segmentMap: MutableMap<Long, SegmentImage> = java.util.concurrent.ConcurrentHashMap()

        @Volatile
        var lastImage: SegmentImage? = null
            private set

        @JvmStatic
        fun storeImage(image: SegmentImage) {
            lastImage = image
        }
    }
}

/** Tells the run's callback that no frame of the source could be read. */
internal fun reportDecodeFailure(segmentation: VideoSegmentation) {
    segmentation.callback?.onError(-2, "decode failed")
}
