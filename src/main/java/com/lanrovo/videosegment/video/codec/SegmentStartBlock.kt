/*
 * Segments a single frame loaded from the given path and stores the resulting gray mask under key
 * 1 in the companion segment map. If no frame loads, it reports a decode failure on the main
 * thread and stops. Otherwise progress goes to 0.2 before segmenting, then to 0.9, 0.95 and 0.99
 * as the mask is stored, compressed and cached. The segmenter callback sets a failed flag when it
 * gets no mask, and onSuccess fires on the main thread only if that flag is still false.
 */
package com.lanrovo.videosegment.video.codec

import com.lanrovo.videobase.bean.SegmentImage
import com.lanrovo.videobase.util.VideoUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.imagetool.BitmapTool
import com.cydelor.memory.compress.Lz4Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SegmentStartBlock(
    private val segmentation: VideoSegmentation,
    private val path: String
) {

    suspend fun run() {
        val bitmap = VideoUtils.loadScaledFrame(segmentation.context, path)
        if (bitmap == null) {
            withContext(Dispatchers.Main) {
                reportDecodeFailure(segmentation)
            }
            return
        }

        withContext(Dispatchers.Main) {
            segmentation.callback?.onProgress(0.2f)
        }
        var failed = false
        FrameSegmenter.segmentWithoutUI(segmentation.context, bitmap) { bmp, maskFrame, state ->
            LogUtil.info("VideoSegmentation", "segmentWithoutUI: $bmp, $maskFrame, $state")
            if (maskFrame != null) {
                // a still image is stored under the pts key 1
                segmentation.framePts.add(1L)
                // Progress inside the segmenter callback is started with launch on the
                // segmentation scope rather than withContext, so storing the mask does not wait
                // for each report.
                segmentation.launch {
                    segmentation.callback?.onProgress(0.9f)
                }
                val nv21Data = BitmapTool.getGrayPixels(maskFrame)
                val grayBitmap = SegmentImage(nv21Data, maskFrame.width, maskFrame.height)
                // The uncompressed gray pixels go to storeImage, while segmentMap and the cache
                // get only the Lz4-compressed copy built below.
                VideoSegmentation.storeImage(grayBitmap)
                val bytes = Lz4Util.compressedByte(nv21Data)

                segmentation.launch {
                    segmentation.callback?.onProgress(0.95f)
                }
                val image = SegmentImage(bytes, grayBitmap.width, grayBitmap.height, grayBitmap.format)
                VideoSegmentation.segmentMap[1L] = image
                if (segmentation.isCacheEnabled) {
                    // The cache receives the same compressed SegmentImage that was just put in
                    // segmentMap, under the same key 1.
                    segmentation.segmentCache?.writeObject(1L, VideoSegmentation.segmentMap[1L]!!)
                }
                segmentation.launch {
                    segmentation.callback?.onProgress(0.99f)
                }
            } else {
                failed = true
                segmentation.launch {
                    segmentation.callback?.onError(-1, "result null")
                }
            }
        }
        withContext(Dispatchers.Main) {
            if (!failed) segmentation.callback?.onSuccess()
        }
    }
}
