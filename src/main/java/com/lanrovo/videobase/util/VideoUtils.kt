/*
 * Turns image and video files into sized bitmaps, VideoInfo or VideoBean metadata and NV21 byte
 * buffers, and clips audio through a codec transcoder. For an image, buildVideoInfo reads its
 * bounds and EXIF rotation. It then either fits the size to the configured or screen area
 * (getFitSize) or, when compression is asked for, checks screen-dependent limits and scales to a
 * level (getLevelSize); either way the size ends rounded down to multiples of 16. loadScaledFrame
 * and getVideoBean use that info, while non-image paths are read by MediaInfoWriter.
 */
package com.lanrovo.videobase.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import com.lanrovo.videobase.VideoBaseConfigs
import com.lanrovo.videobase.bean.ImageEditConfig
import com.lanrovo.videobase.bean.VideoBean
import com.lanrovo.videobase.bean.VideoLevel
import com.cydelor.codecsdk.base.asbtract.IAudioTranscoder
import com.cydelor.codecsdk.base.auto.CodecFactory
import com.cydelor.codecsdk.base.bean.CodecResult
import com.cydelor.codecsdk.base.bean.VideoInfo
import com.cydelor.codecsdk.base.param.ClipParam
import com.cydelor.codecsdk.base.util.MediaInfoWriter
import com.cydelor.codecsdk.ffmpeg.util.FFmpegUtil
import com.cydelor.codecsdk.mediacodec.util.CodecUtil
import com.cydelor.common.utils.DensityUtils
import com.cydelor.common.utils.ExifUtils
import com.cydelor.common.utils.bitmap.BitmapDecoder
import java.io.File
import kotlin.jvm.internal.Ref

class VideoUtils {
    /**
     * The companion is named, so Java code reaches these functions through
     * VideoUtils.VideoProcessor.
     */
    companion object VideoProcessor {
        /** 视频分离音频 */
        fun clipAudio(
            context: Context,
            inputPath: String,
            outputPath: String,
            startTime: Long,
            duration: Long,
            callback: ((progress: Float) -> Unit)?
        ): Boolean {

            // A boxed flag the listener can clear; it starts true, so a finish without a result,
            // or a cancel, still returns success.
            val ret = Ref.BooleanRef()
            ret.element = true
            val audioTranscoder = CodecFactory.createAudioTranscoder(context, 2) // 创建编码器

            // Sync mode is set before clip; ret is read straight after clip and destroy return.
            audioTranscoder.setSync(true)
            val audioInfo = ClipParam(inputPath, outputPath, startTime, duration)
            val tmpDir = context.externalCacheDir?.absolutePath

            audioTranscoder.clip(
                audioInfo,
                ProgressListener(
                    callback = callback,
                    ret = ret))
            audioTranscoder.destroy()
            return ret.element
        }

        /**
         * Bridges transcoder events to clipAudio: progress goes to the optional callback, and a
         * non-success status clears the shared flag, while a null result leaves it unchanged.
         */
        private class ProgressListener(
            private val callback: ((progress: Float) -> Unit)?,
            private val ret: Ref.BooleanRef
        ) :
            IAudioTranscoder.OnAudioTranscodeListener {
            override fun onTranscodeProgress(progress: Float) {
                callback?.invoke(progress)
            }

            override fun onTranscodeFinished(result: CodecResult?) {
                result ?: return
                if (result.status != CodecResult.STATUS_SUCCESS) {
                    ret.element = false
                }
            }

            /**
             * Cancellation leaves the flag alone, so clipAudio reports true after a cancel.
             */
            override fun onTranscodeCancel() {
            }
        }

        // 获取拍摄视频拍摄尺寸(图片, 视频先读出大小)
        private fun getCompressedSize(context: Context, size: Rect): Point {
            // Below the limit the source size is kept; e.g. on a 720-wide screen 1920x1080 stays
            // as it is, while 2000x1080 goes to getLevelSize.
            val mCompressedSize: Point
            val isOverLimit =
                isOverLimit(context, size.width(), size.height())
            if (isOverLimit) {
                mCompressedSize = getLevelSize(context, size)
                Log.d(
                    "compressImage_test",
                    "original size is (" + size.width() + ", " + size.height() + ")" +
                            "  compress size is (" + mCompressedSize.x + ", " + mCompressedSize.y + ")"
                )
            } else {
                mCompressedSize = Point(size.width(), size.height())
            }
            return mCompressedSize
        }

        // 按照等级压缩到 540、720、最高
        private fun getLevelSize(context: Context, size: Rect): Point {
            val originalSize =
                Point(size.width(), size.height())
            //start compress
            val readHeight: Int = DensityUtils.getScreenWidth(context)
            var videoLevel: VideoLevel
            // The level follows the screen width (held in readHeight): above 720 gives HEIGHT,
            // exactly 720 gives MIDDLE, and less gives LOW.
            videoLevel = if (readHeight > 720) {
                VideoLevel.HEIGHT
            } else if (readHeight == 720) {
                VideoLevel.MIDDLE
            } else {
                VideoLevel.LOW
            }
            val compressedSize = Point()
            // The longer side (width for square) is set to level.y and the other side scaled by
            // the aspect ratio; if that passes level.x, it is capped at level.x and the longer
            // side is rescaled. E.g. 4000x3000 first gets width level.y and height 0.75 of it.
            if (originalSize.x >= originalSize.y) {
                compressedSize.x = videoLevel.y
                compressedSize.y =
                    (compressedSize.x * originalSize.y * 1.0f / originalSize.x).toInt()
                if (compressedSize.y > videoLevel.x) {
                    compressedSize.y = videoLevel.x
                    compressedSize.x =
                        (compressedSize.y * originalSize.x * 1.0f / originalSize.y).toInt()
                }
            } else {
                compressedSize.y = videoLevel.y
                compressedSize.x =
                    (compressedSize.y * originalSize.x * 1.0f / originalSize.y).toInt()
                if (compressedSize.x > videoLevel.x) {
                    compressedSize.x = videoLevel.x
                    compressedSize.y =
                        (compressedSize.x * originalSize.y * 1.0f / originalSize.x).toInt()
                }
            }
            //video size must be divided by 16
            compressedSize.x = compressedSize.x / 16 * 16
            compressedSize.y = compressedSize.y / 16 * 16
            // Both sides were floored to multiples of 16 just above, e.g. 1083 becomes 1072.
            return compressedSize
        }

        // 是否超过最大分辨率
        private fun isOverLimit(context: Context, width: Int, height: Int): Boolean {
            // The limits compare the longer and the shorter edge, so orientation does not matter:
            // above 720 the limit is 3860x2160, exactly 720 gives 1920x1080, and smaller screens
            // get 1280x720. E.g. on a 1080-wide screen 4000x3000 is over the limit because 4000 >
            // 3860.
            val readHeight: Int = DensityUtils.getScreenWidth(context)

            // 不超过最大边长
            val maxSize = width.coerceAtLeast(height)
            val minSize = width.coerceAtMost(height)

            return if (readHeight > 720) {
                return maxSize > 3860 || minSize > 2160
            } else if (readHeight == 720) {
                return maxSize > 1920 || minSize > 1080
            } else {
                return readHeight < 720 && (maxSize > 1280 || minSize > 720)
            }
        }

        private fun getFitSize(context: Context, srcRect: Rect): Point {
            val widthMax = DensityUtils.getScreenWidth(context) //读取实际宽度，保证一致
            val heightMax = DensityUtils.getScreenHeight(context) //读取实际高度，保证一致
            val defaultConfig = VideoBaseConfigs.getDefaultConfig()
            val width: Int
            val height: Int
            // A default config with an area sets the target box; otherwise the screen size does.
            if (defaultConfig.hasArea()) {
                width = defaultConfig.width
                height = defaultConfig.height
            } else {
                width = widthMax
                height = heightMax
            }
            val srcRatio = srcRect.width() / srcRect.height().toFloat()
            val targetRatio = width / height.toFloat()

            // A source wider than the box is sized by width: at least box width scales to it,
            // under 540 stretches to 540, anything between is kept. E.g. with a 1080x1920 box,
            // 4000x3000 gives 1080x810 and 400x300 gives 540x405.
            return if (srcRatio > targetRatio) { // 需横向裁剪，调整宽度
                if (srcRect.width() >= width) {
                    Point(width, (srcRect.height() / srcRect.width().toFloat() * width).toInt())
                } else {
                    if (srcRect.width() < 540) { // 拉伸
                        Point(
                            540,
                            (srcRect.height() / srcRect.width().toFloat() * 540).toInt()
                        )
                    } else {
                        Point(srcRect.width(), srcRect.height())
                    }
                }

            } else {
                // Otherwise the height decides, with the same three cases.
                if (srcRect.height() >= height) {
                    Point((srcRect.width() / srcRect.height().toFloat() * height).toInt(), height)
                } else {
                    if (srcRect.height() < 540) {
                        Point(
                            (srcRect.width() / srcRect.height().toFloat() * 540).toInt(),
                            540,
                        )
                    } else {
                        Point(srcRect.width(), srcRect.height())
                    }
                }
            }
        }

        private fun buildVideoInfo(
            context: Context,
            path: String,
            needCompress: Boolean = false
        ): VideoInfo {
            val info = VideoInfo()
            val src = BitmapDecoder.getImageBounds(path)
            val degrees = ExifUtils.getOrientationDegree(path)
            val defaultConfig = VideoBaseConfigs.getDefaultConfig()
            // needCompress picks level-based compression, which keeps the source size when it is
            // under the limit; otherwise the size is fitted to the target box.
            val fitSize = if (needCompress) {
                getCompressedSize(context, src)
            } else {
                getFitSize(context, src)
            }
            info.path = path
            // Rounded down to multiples of 16 here too, since getFitSize does not round; e.g.
            // 1080x810 becomes 1072x800.
            info.width = fitSize.x / 16 * 16
            info.height = fitSize.y / 16 * 16
            // Duration and frame rate come from the default config, as a still image has neither.
            info.duration = defaultConfig.duration
            info.frameRate = defaultConfig.frameRate.toFloat()
            // Bitrate uses the unrounded size at 15 per pixel: 1080x810 gives 13,122,000.
            info.bitrate = fitSize.x * fitSize.y * 15
            info.rotation = degrees
            return info
        }

        private fun rotateBitmap(src: Bitmap, degrees: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            val rotateBmp =
                Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            return rotateBmp
        }

        fun loadScaledFrame(
            context: Context,
            path: String,
            transformOrientation: Boolean = false,
            needCompress: Boolean = false
        ): Bitmap? {
            val info = buildVideoInfo(context, path, needCompress)
            // A fitted side below 16 rounds to 0, which ends here with null.
            if (info.width <= 0 || info.height <= 0) {
                return null
            }
            // A rotation of 90 or 270 swaps the decode request; e.g. rotation 90 with info
            // 800x1072 asks for 1072x800.
            val isSwap = info.rotation % 180 != 0
            val src = BitmapDecoder.decodeSampledBitmap(
                path, if (isSwap) info.height else info.width,
                if (isSwap) info.width else info.height
            )
            if (src == null) {
                return null
            }
            // createScaledBitmap may return src unchanged, so src is recycled only when a new
            // bitmap was made.
            var dst = Bitmap.createScaledBitmap(src, info.width, info.height, true)
            if (dst != src) {
                src.recycle() // free resource
            }
            // Rotation is applied only when asked for and non-zero; the unrotated bitmap is
            // recycled if a new one was produced.
            if (transformOrientation && info.rotation.let { it != 0 }) {
                val tmp = rotateBitmap(dst, info.rotation)
                if (tmp != dst) {
                    dst.recycle()
                }
                dst = tmp
            }
            return dst
        }

        /**
         * 获取视频帧
         */
        fun getVideoPts(path: String): LongArray {
            val pts = FFmpegUtil.getVideoPtsInfo(path)
            // A null pts array becomes an empty array.
            return pts.pts ?: longArrayOf()
        }

        fun getVideoBean(context: Context, path: String): VideoBean {
            val info: VideoInfo
            // Images get synthetic info from buildVideoInfo without compression; other paths are
            // read from a file Uri by MediaInfoWriter.
            if (path.isImageFile()){
                info = buildVideoInfo(context, path)
            }else{
                info = VideoInfo()
                info.path = path
                val uri = Uri.fromFile(File(path))
                MediaInfoWriter.fillVideoInfo(context, uri, info)
            }
            return VideoBean.fromVideoInfo(info)
        }

        fun bitmapToYuv(src: Bitmap, width: Int, height: Int): ByteArray {
            // Reads width x height pixels with stride width, so both must fit inside the bitmap;
            // the result is width*height*3/2 bytes of NV21.
            val argb = IntArray(width * height)
            src.getPixels(argb, 0, width, 0, 0, width, height)
            return convertArgbToYuv(argb, width, height)
        }

        private fun convertArgbToYuv(argb: IntArray, width: Int, height: Int): ByteArray {
            val frameSize = width * height
            var yIndex = 0
            var uvIndex = frameSize
            var r: Int
            var g: Int
            var b: Int
            var y: Int
            var u: Int
            var v: Int
            var index = 0
            // The Y plane fills from yIndex and the VU pairs from uvIndex = frameSize; e.g. 4x2
            // gives 8 Y bytes plus 4 chroma bytes.
            val yuv = ByteArray(width * height * 3 / 2)
            (0 until height).forEach { j ->
                (0 until width).forEach { i ->
                    r = 0xff0000 and argb[index] shr 16
                    g = 0xff00 and argb[index] shr 8
                    b = 0xff and argb[index]
                    // well known RGB to YUV algorithm
                    y = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
                    u = (128 - 0.168736 * r - 0.331264 * g + 0.5 * b).toInt()
                    v = (128 + 0.5 * r - 0.418688 * g - 0.081312 * b).toInt()
                    // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                    //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                    //    pixel AND every other scanline.
                    yuv[yIndex++] = if (y < 0) 0 else if (y > 0xff) 0xff.toByte() else y.toByte()
                    // Chroma is sampled on even rows at even pixel index; with an even width that
                    // is one VU pair per 2x2 block.
                    if (j % 2 == 0 && index % 2 == 0) {
                        if (uvIndex < yuv.size - 2) {
                            yuv[uvIndex++] = if (v < 0) 0 else if (v > 0xff) 0xff.toByte() else v.toByte()
                            yuv[uvIndex++] =
                                if (u < 0) 0 else if (u > 0xff) 0xff.toByte() else u.toByte()
                        }
                    }
                    index++
                }
            }
            return yuv
        }

        fun hasVideoTrack(videoPath: String): Boolean {
            return try {
                // Any exception from CodecUtil is reported as no video track.
                CodecUtil.hasVideoTrack(videoPath)
            } catch (exception: Exception) {
                false
            }
        }

    }
}
