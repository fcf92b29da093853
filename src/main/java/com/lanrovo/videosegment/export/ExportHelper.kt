/*
 * Computes the output width and height for exporting an edited video, and builds a temporary audio
 * file path in the filter cache directory. The size starts from the video's stored dimensions,
 * swapped when the rotation is a quarter turn, and keeps the aspect ratio of the edit-transformed
 * frame. The short side is capped by a quality level chosen from the screen width. Coroutines
 * launched from this helper run on the main dispatcher. The lateinit context must be assigned
 * before getVideoLevel runs, or the access throws.
 */
package com.lanrovo.videosegment.export

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.lanrovo.videobase.bean.ExportConfig
import com.lanrovo.videobase.bean.VideoBean
import com.lanrovo.videobase.bean.VideoLevel
import com.lanrovo.videobase.param.VideoEditParam
import com.lanrovo.videobase.util.FileUtils
import com.calnonex.component.base.component.player.IExportCallback as ExportCallback
import com.cydelor.common.utils.DensityUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class ExportHelper : CoroutineScope {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private lateinit var context: Context

    private var export: VideoExport? = null

    private lateinit var config: ExportConfig

    private lateinit var exportCallback: ExportCallback

    // Output dimensions are aligned down to multiples of 16.
    private fun computeOutputSize(bean: VideoBean, param: VideoEditParam): Pair<Int, Int> {
        val srcRect = PointF(bean.width.toFloat(), bean.height.toFloat())
        val scaledPoint = param.transformPoint(srcRect)
        // The level's x value caps the short side of the output.
        val exportLevel = getVideoLevel().x.toFloat()
        val originRect =
                if (bean.rotation % 180 != 0) PointF(srcRect.y, srcRect.x)
                else PointF(srcRect.x, srcRect.y)
        val outH: Float
        val outW: Float
        // For landscape or square input the height is the short side. Example: 1920x1080, rotation
        // 0, identity transform, cap 720 gives outH 720 and outW 720*1920/1080 = 1280.
        if (originRect.x >= originRect.y) {
            outH = exportLevel.coerceAtMost(originRect.y)
            outW = outH * scaledPoint.x * 1.0f / scaledPoint.y
        } else {
            outW = exportLevel.coerceAtMost(originRect.x)
            outH = (outW * scaledPoint.y * 1.0f / scaledPoint.x)
        }
        // Truncating and then rounding down to a multiple of 16 can shrink a side by up to 15
        // pixels, for example 1000.9 becomes 992.
        val w = (outW.toInt() / 16) * 16
        val h = (outH.toInt() / 16) * 16
        return Pair(w, h)
    }

    /**
     * Only the screen width is compared, so a 1080-wide screen maps to HEIGHT and a 540-wide
     * screen maps to LOW.
     */
    private fun getVideoLevel(): VideoLevel {
        val p = Point(DensityUtils2.getScreenWidth(context), DensityUtils2.getScreenHeight(context))
        val min = p.x

        return when {
            min > 720 -> VideoLevel.HEIGHT
            min == 720 -> VideoLevel.MIDDLE
            else -> VideoLevel.LOW
        }
    }

    private fun buildAudioPath(context: Context, exportPath: String): String? = FileUtils.createTempFilePath("Audio", exportPath, FileUtils.getFilterCacheDirectory(context))
}
