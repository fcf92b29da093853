/*
 * Puts a watermark drawable onto a still bitmap or into a transcoded copy of a video. Both paths
 * ask ImageViewUtils.buildWatermarkParam for a placement area given as fractions of the frame
 * size, then scale that area to pixels. Bitmaps are drawn on directly, while videos are handed to
 * a VideoExporter with a GxWatermark attached to the transcoder config.
 */
package com.cydelor.base.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.RectF

import com.cydelor.base.DrawableIds
import com.cydelor.codecsdk.GxMediaTranscoder
import com.cydelor.codecsdk.bean.GxMediaTrack
import com.cydelor.codecsdk.bean.GxWatermark
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.common.utils.LogUtil

object WaterMarkUtils {

    private const val TAG = "WaterMarkUtils"

    /**
     * Add watermark to bitmap,
     */
    @JvmStatic
    fun addWatermark(context: Context, bitmap: Bitmap) {
        val resources = context.resources
        // A null param or a null area makes the call return without drawing anything.
        val param = ImageViewUtils.buildWatermarkParam(context, Rect(0,0, bitmap.width, bitmap.height))?: return
        val normalizeArea = param.normalizeArea?: return
        val watermarkBitmap = BitmapFactory.decodeResource(resources, DrawableIds.watermark)
        // Drawing goes straight into the caller's bitmap, and Canvas requires that bitmap to be
        // mutable.
        val canvas = Canvas(bitmap)
        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        LogUtil.log(TAG, "addWatermark. area=$normalizeArea.  ")
        val src = Rect(0, 0, watermarkBitmap.width, watermarkBitmap.height)
        // The fractions scale by the target size: with left 0.8 on a 1000 px wide bitmap, the left
        // edge lands at 800 px.
        val dst = RectF(
            normalizeArea.left * bitmap.width,
            normalizeArea.top * bitmap.height,
            normalizeArea.right * bitmap.width,
            normalizeArea.bottom * bitmap.height
        )
        // 在 bitmap 上绘制水印
        LogUtil.log(TAG, "addWatermark. src=$src.  dst=$dst")
        // The whole watermark image is stretched to fill dst, so its aspect ratio follows the
        // area, not the image.
        canvas.drawBitmap(watermarkBitmap, src, dst, Paint(Paint.ANTI_ALIAS_FLAG))
    }

    @JvmStatic
    fun createWaterMarkOnVideoByPath(
        context: Context,
        videoPath: String,
        outPutDst: String,
        onProgress: ((progress: Float) -> Unit)?,
        onFinish: ((cancel: Boolean) -> Unit)?,
        onError: ((exception: Int, msg: String) -> Unit)?
    ): VideoExporter? {
        val srvVideoInfo = GxMediaUtil.getMediaInfo(videoPath)
        // track type 2 is the video track, 1 the audio track
        if (srvVideoInfo.hasTrack(2)) {
            // 必须是16的倍数
            val videoWidth = srvVideoInfo.getWidth() / 16 * 16
            // Integer division rounds down: a height of 1080 gives 1080 / 16 = 67, and 67 * 16 =
            // 1072.
            val videoHeight = srvVideoInfo.getHeight() / 16 * 16
            val vidExportConfig = GxMediaTranscoder.Config()

            vidExportConfig.srcPath = videoPath
            vidExportConfig.dstPath = outPutDst
            val srcVidTrack = srvVideoInfo.getTrack(2)
            // The output video track keeps the source's unrounded width and height; only the
            // watermark placement uses the rounded size.
            val vidTrack = GxMediaTrack.createVideoTrack(
                srcVidTrack.getWidth(),
                srcVidTrack.getHeight(),
                srcVidTrack.getFrameRate(),
                0
            )
            vidExportConfig.videoTrack = vidTrack
            vidExportConfig.audioTrack = srvVideoInfo.getTrack(1)

            // Unlike addWatermark, a null param here throws NullPointerException instead of
            // returning.
            val param = ImageViewUtils.buildWatermarkParam(context, Rect(0,0, videoWidth, videoHeight))!!
            val watermarkBitmap = param.getWatermarkBitmap(context)
            val area = param.normalizeArea
            vidExportConfig.watermark = GxWatermark(watermarkBitmap, area)
            val videoExporter = VideoExporter(context)
            // Null callbacks are replaced with no-op lambdas, so the exporter always receives
            // three handlers.
            videoExporter.export(
                vidExportConfig,
                progressHandler = onProgress?: {_ ->},
                finishHandler = onFinish?: {_ -> },
                errorHandler = onError?: {_, _ ->}
            )
            return videoExporter
        }
        // Returns null without exporting when the source has no track of type 2.
        return null
    }
}
