/*
 * Turns a photo and its face videos into a silent 25 fps video on one worker thread. After the
 * setters are called, start runs encode. encode sizes the clip by the longest face video. For each
 * frame it blends, scales, watermarks and encodes, and the encoder's packets go straight to the
 * muxer. Cancel and release reach the worker through volatile flags, and every report goes through
 * post on the main thread.
 */
package com.cydelor.faceanimtool.encoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.cydelor.codecsdk.base.asbtract.Muxer
import com.cydelor.codecsdk.base.asbtract.VideoEncoder
import com.cydelor.codecsdk.base.bean.Packet
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.codecsdk.base.common.CodecError
import com.cydelor.codecsdk.base.param.EncodeParam
import com.cydelor.codecsdk.ffmpeg.mux.VideoMuxer
import com.cydelor.faceanimtool.FaceAnimBlendEngine
import com.cydelor.imagetool.BitmapTool
import java.io.File

/**
 * Animates the faces of a photo: each frame of the face videos is blended into its face rect of
 * the photo (FaceAnimBlendEngine), the watermark is drawn on, and the frames are encoded into the
 * video at config.savePath. Runs on its own thread; the callback hears from the main thread.
 */
class AnimateBlendEncoder(context: Context) {
    /**
     * FRAME_RATE sets both the output rate and the sampling step of 40 ms per frame. The ERROR_
     * codes are the first argument of onError; ERROR_ENCODE is also the code of the CodecError
     * made when configure fails.
     */
    companion object {
        const val FRAME_RATE = 25
        const val ERROR_CONFIG = 1
        const val ERROR_IMAGE = 2
        const val ERROR_NO_FRAME = 3
        const val ERROR_ENCODE = 4
    }

    private val context: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var config: AnimateBlendConfig? = null
    private var watermark: WatermarkParam? = null
    private var callback: EncodeCallback? = null
    private var worker: Thread? = null

    @Volatile
    private var cancelled = false

    @Volatile
    private var released = false

    fun setConfig(config: AnimateBlendConfig) {
        this.config = config
    }

    fun setWatermark(watermark: WatermarkParam?) {
        this.watermark = watermark
    }

    fun setCallback(callback: EncodeCallback?) {
        this.callback = callback
    }

    /**
     * worker is never set back to null, so a second call after the first run does nothing, and so
     * does any call after release. Synchronized keeps two racing calls from both creating threads.
     */
    @Synchronized
    fun start() {
        if (worker != null || released) return
        worker = Thread({ encode() }, "AnimateBlendEncoder").also { it.start() }
    }

    /**
     * The loop stops before the next frame. The partial file is then deleted and neither onSuccess
     * nor onError is posted, unless a codec error was also recorded.
     */
    fun cancel() {
        cancelled = true
    }

    /** Stops the work; nothing more is reported. */
    fun release() {
        // Unlike cancel, this also drops progress reports already queued, because post checks
        // released when the block runs.
        released = true
        cancelled = true
    }

    private fun post(block: (EncodeCallback) -> Unit) {
        // released and callback are checked at delivery time on the main thread, not when posting,
        // so a callback swapped or released in between sees the change.
        mainHandler.post {
            val cb = callback
            if (!released && cb != null) block(cb)
        }
    }

    private fun fail(code: Int, message: String) = post { it.onError(code, message) }

    private fun encode() {
        val config = this.config
        if (config == null || !config.isValid() || config.savePath.isEmpty()) {
            fail(ERROR_CONFIG, "invalid config")
            return
        }
        val photo = BitmapFactory.decodeFile(config.imagePath)?.copy(Bitmap.Config.ARGB_8888, true)
        if (photo == null) {
            fail(ERROR_IMAGE, "image can not be read: ${config.imagePath}")
            return
        }
        // Output size: the asked one or the photo's, in the multiples of 16 the encoder takes.
        val outW = (if (config.saveWidth > 0) config.saveWidth else photo.width) / 16 * 16
        // Example: a 1080x1350 photo with no asked size gives 1072x1344, since 1080/16*16 is 1072
        // and 1350/16*16 is 1344. A side under 16 pixels rounds down to 0.
        val outH = (if (config.saveHeight > 0) config.saveHeight else photo.height) / 16 * 16
        if (outW == 0 || outH == 0) {
            fail(ERROR_IMAGE, "image too small")
            return
        }
        // There is one retriever per face video, in the same order, so index i in the frame loop
        // matches. A video that fails to open still gets its retriever, which keeps that order.
        val retrievers = config.faceVideos.map { video ->
            MediaMetadataRetriever().also { r ->
                try {
                    r.setDataSource(video.path)
                } catch (e: RuntimeException) {
                    // an unreadable video gives no frames
                }
            }
        }
        // The longest video sets the length. A missing or non-numeric duration counts as 0, and an
        // empty video list gives 0.
        val durationMs = retrievers.maxOfOrNull { r ->
            r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } ?: 0L
        // Example: 4200 ms gives 4200*25/1000 = 105 frames; anything under 40 ms gives 0.
        val frameCount = (durationMs * FRAME_RATE / 1000).toInt()
        if (frameCount <= 0) {
            retrievers.forEach { it.release() }
            fail(ERROR_NO_FRAME, "face videos have no frame")
            return
        }

        val engine = FaceAnimBlendEngine(photo, config.faceVideos.map { it.rect }.toTypedArray())
        val param = EncodeParam().apply {
            outputPath = config.savePath
            videoParam.width = outW
            videoParam.height = outH
            videoParam.frameRate = FRAME_RATE
            audioParam.enabled = false
        }
        File(config.savePath).parentFile?.mkdirs()
        // Either listener can set this, and a later error replaces an earlier one. A non-null
        // value stops the frame loop and turns the outcome into ERROR_ENCODE.
        var error: CodecError? = null
        val muxer = VideoMuxer(context)
        muxer.setListener(object : Muxer.MuxerListener {
            override fun onError(source: Muxer, e: CodecError) {
                error = e
            }
        })
        val encoder = com.cydelor.codecsdk.ffmpeg.encode.VideoEncoder(context)
        encoder.setErrorListener(object : VideoEncoder.VideoEncoderErrorListener {
            override fun onError(source: VideoEncoder, e: CodecError) {
                error = e
            }
        })
        encoder.setPacketCallback(VideoEncoder.VideoEncoderPacketCallback { _, packet: Packet ->
            if (!packet.isEof) muxer.writeSample(packet)
        })
        // On a failed configure the muxer is never given an output or started, and because error
        // is now set the loop encodes no frames.
        if (!encoder.configure(param)) {
            error = error ?: CodecError(ERROR_ENCODE, "encoder configure failed")
        } else {
            muxer.setOutput(Uri.fromFile(File(config.savePath)))
            muxer.addTrack(encoder.trackInfo)
            muxer.start()
        }

        val frame = VideoFrame(outW, outH, VideoFrame.FORMAT_NV21)
        val blended = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val watermarkBitmap = watermark?.takeIf { it.isValid() }?.let {
            try {
                it.getWatermarkBitmap(context)
            } catch (e: RuntimeException) {
                null
            }
        }
        var index = 0
        // The loop ends at frameCount, on cancel or release, or at the first recorded codec error.
        while (index < frameCount && !cancelled && error == null) {
            // Example: frame 3 is at 3*1000000/25 = 120000 us.
            val timeUs = index * 1_000_000L / FRAME_RATE
            config.faceVideos.forEachIndexed { i, video ->
                video.bitmap = retrievers[i].getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
            }
            val rgb = engine.processMulti(config.faceVideos.toTypedArray())
            // A null from processMulti leaves the plain photo as this frame.
            if (rgb != null) {
                BitmapTool.setBitmapPixels(blended, rgb, 513)
            } else {
                Canvas(blended).drawBitmap(photo, 0f, 0f, null)
            }
            val out = Bitmap.createScaledBitmap(blended, outW, outH, true)
            if (watermarkBitmap != null) {
                Canvas(out).drawBitmap(watermarkBitmap, null, watermark!!.getWatermarkRect(outW, outH), Paint(Paint.FILTER_BITMAP_FLAG))
            }
            frame.updateData(BitmapTool.getYuvPixels(out))
            // The PTS is in milliseconds: frame 3 gets 120000/1000 = 120.
            frame.setPTS(timeUs / 1000)
            frame.setValid(true)
            encoder.encodeFrame(frame)
            index++
            val done = index
            // index is copied to done because the block runs later on the main thread. Example:
            // after frame 21 of 105, the progress is 0.2.
            post { it.onProgress(done.toFloat() / frameCount, done, frameCount) }
        }
        encoder.stop()
        muxer.release()
        engine.release()
        retrievers.forEach { it.release() }

        // A recorded error wins over cancellation: the partial file is deleted and the error
        // reported. On cancel alone the file is deleted with no report; otherwise onSuccess is
        // posted.
        val failure = error
        when {
            failure != null -> {
                File(config.savePath).delete()
                fail(ERROR_ENCODE, failure.msg ?: "encode failed")
            }
            cancelled -> File(config.savePath).delete()
            else -> post { it.onSuccess() }
        }
    }
}
