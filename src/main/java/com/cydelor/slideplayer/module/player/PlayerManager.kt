/*
 * Drives a SlideView for preview and for export of a template. setPlayerView creates the view and
 * re-applies the loop and auto-play flags kept here; most other calls forward to the view's
 * controller and do nothing while there is no view. setStaticEditConfig hands the edit elements to
 * the transform component, together with this manager. startExport runs a worker thread that asks
 * the transform component and the controller for each frame, encodes it through the nested
 * Mp4FrameWriter into a temp file and moves that to the output path. Every callback is posted to
 * the main thread.
 */
package com.cydelor.slideplayer.module.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.player.IExportCallback
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.player.IPlayerView
import com.calnonex.component.base.component.player.IPreviewCallback
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.cydelor.slideplayersdk.interfaces.SlideControl
import com.cydelor.slideplayersdk.interfaces.SlideExportError
import com.cydelor.slideplayersdk.listener.OnPreviewListener
import com.cydelor.slideplayersdk.param.SPAeTextParam
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPTextParam
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.cydelor.slideplayersdk.view.SlideView
import java.io.File
import java.io.IOException

/**
 * Plays a template with the user's media in a slide view and exports it: the static-edit
 * elements go through the transform component, which hands the slide its media, texts and
 * stickers; export renders every frame of the slide and encodes them into an H.264 MP4.
 */
class PlayerManager : IPlayerManager {

    /**
     * The application context from init, handed to the transform component in setStaticEditConfig.
     */
    private var context: Context? = null
    private var slideView: SlideView? = null
    /**
     * loop and autoPlay are kept so a view made later in setPlayerView gets them.
     */
    private var loop = false
    private var autoPlay = false
    private var logLevel = 0
    private var decodeDisableMediaCodec = false
    private var previewCallback: IPreviewCallback? = null
    private var exportCallback: IExportCallback? = null
    private var tempExportDir: String? = null
    /**
     * Written by cancelExport from any thread and read by the export loop before each frame.
     */
    @Volatile
    private var exportCancelled = false
    private var exportThread: Thread? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read through slideView on each use, so it is null before setPlayerView and after
     * releaseCodec.
     */
    private val controller: SlideControl?
        get() = slideView?.controller

    override fun init(context: Context) {
        this.context = context.applicationContext
    }

    override fun setPlayerView(playerView: IPlayerView) {
        val container: ViewGroup = playerView.getContainer()
        val view = SlideView(container.context)
        // The container is emptied first, so the new view, added at index 0 and filling it, is its
        // only child.
        container.removeAllViews()
        container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.setOnPreviewListener(previewListener)
        slideView = view
        // Flags set before a view existed take effect here.
        view.controller.setLoop(loop)
        view.controller.setAutoPlay(autoPlay)
    }

    override fun setLoop(loop: Boolean) {
        this.loop = loop
        controller?.setLoop(loop)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        controller?.setAutoPlay(autoPlay)
    }

    override fun setLogLevel(level: Int) {
        logLevel = level
    }

    override fun setDecodeDisableMediaCodec(disable: Boolean) {
        decodeDisableMediaCodec = disable
    }

    override fun setPreviewCallback(callback: IPreviewCallback?) {
        previewCallback = callback
    }

    /** The transform component turns the elements into the slide's resources. */
    override fun setStaticEditConfig(elements: List<IStaticElement>, trigger: TriggerBean) {
        val transform = ComponentFactory.instance.getTransformComponent()
        transform.context = context
        transform.attachPlayerManager(this)
        transform.setStaticEditConfig(elements, trigger)
    }

    override fun loadRes(resPath: String, composeName: String, isAsset: Boolean) {
        controller?.loadRes(resPath, composeName, isAsset)
    }

    override fun replaceRes(param: SPImageParam) {
        controller?.replaceImage(param)
    }

    override fun replaceRes(param: SPVideoParam) {
        controller?.replaceVideo(param)
    }

    override fun replaceRes(param: SPAudioParam) {
        controller?.replaceAudio(param)
    }

    override fun replaceRes(param: SPTextParam) {
        controller?.replaceText(param)
    }

    override fun replaceRes(param: SPAeTextParam) {
        controller?.replaceAeText(param)
    }

    override fun registerFonts(fonts: List<SPFontInfo>) {
        controller?.registerFonts(fonts)
    }

    /**
     * -1 when there is no view.
     */
    override fun registerLayerId(type: Int): Int = controller?.registerLayerId(type) ?: -1

    override fun replaceExtraImage(layerId: Int, bitmap: Bitmap, rect: RectF) {
        controller?.replaceExtraImage(layerId, bitmap, rect)
    }

    override fun setLayerDrawArea(layerIndex: Int, rect: RectF?) {
        controller?.setLayerDrawArea(layerIndex, rect)
    }

    /**
     * Point(0, 0) when there is no view.
     */
    override fun getSlideResolution(): Point = controller?.slideResolution ?: Point(0, 0)

    override fun play() {
        controller?.play()
    }

    override fun pause() {
        controller?.pause()
    }

    override fun resume() {
        controller?.resume()
    }

    override fun stop() {
        controller?.stop()
    }

    override fun seekTo(timeMs: Long) {
        controller?.seekTo(timeMs)
    }

    /**
     * 0 when there is no view.
     */
    override fun getDuration(): Long = controller?.duration ?: 0L

    // ---- export

    override fun setExportCallback(callback: IExportCallback?) {
        exportCallback = callback
    }

    override fun setTempExportDir(dir: String) {
        tempExportDir = dir
    }

    /**
     * Renders the slide frame by frame on a worker thread and writes the MP4 to [outPath]. The
     * callback gets start, progress (0..1) and finish on the main thread.
     */
    override fun startExport(outPath: String) {
        // The controller is read once, so the worker keeps this one even if the view changes
        // later.
        val control = controller
        if (control == null) {
            // With no view, a failure is posted with PREPARE and code -1 and no thread starts.
            post { exportCallback?.onSlideExportFailure(SlideExportError.PREPARE, -1) }
            return
        }
        // Reset before the thread starts, so a cancel from an earlier export does not stop this
        // one.
        exportCancelled = false
        val thread = Thread({ export(control, outPath) }, "PlayerManager-export")
        exportThread = thread
        thread.start()
    }

    private fun export(control: SlideControl, outPath: String) {
        post { exportCallback?.onExportStart() }
        val size = control.slideResolution
        // and 1.inv() clears the lowest bit, rounding down to even because each NV12 chroma sample
        // covers a 2x2 block: 721x1281 becomes 720x1280.
        val width = size.x and 1.inv()
        val height = size.y and 1.inv()
        // fps is at least 1, so the divisions below never divide by zero.
        val fps = control.fps.coerceAtLeast(1)
        // duration * fps / 1000 is computed in Long, then kept at least 1: 3500 ms at 30 fps gives
        // 105 frames.
        val frameCount = ((control.duration * fps) / 1000L).toInt().coerceAtLeast(1)
        // The temp file goes to tempExportDir when it is set, otherwise next to the output, named
        // after the current time.
        val tempDir = tempExportDir ?: File(outPath).parent
        val tempFile = File(tempDir, "export_" + System.currentTimeMillis() + ".mp4")
        val transform = ComponentFactory.instance.getTransformComponent()
        // The constructor creates the encoder and the muxer. An IOException there is reported as
        // PREPARE code 1 and a RuntimeException as ENCODE code 2, each as error info followed by a
        // failure.
        val writer = try {
            Mp4FrameWriter(tempFile, width, height, fps)
        } catch (e: IOException) {
            post {
                exportCallback?.onSlideExportErrorInfo(SlideExportError.PREPARE, 1, e.message)
                exportCallback?.onSlideExportFailure(SlideExportError.PREPARE, 1)
            }
            return
        } catch (e: RuntimeException) {
            post {
                exportCallback?.onSlideExportErrorInfo(SlideExportError.ENCODE, 2, e.message)
                exportCallback?.onSlideExportFailure(SlideExportError.ENCODE, 2)
            }
            return
        }
        try {
            for (i in 0 until frameCount) {
                // Checked before each frame. The writer is aborted and the temp file deleted, so
                // nothing reaches outPath.
                if (exportCancelled) {
                    writer.abort()
                    tempFile.delete()
                    post { exportCallback?.onExportCancel() }
                    return
                }
                // Time in ms and timestamp in µs come from the same index: frame 10 at 30 fps is
                // at 333 ms and 333333 µs.
                val time = i * 1000L / fps
                // The transform component is called for each time before the controller renders
                // that same time.
                transform.renderFrameBitmap(time)
                val frame = control.renderFrame(time)
                writer.writeFrame(frame, i * 1_000_000L / fps)
                // The writer has copied the pixels by now, so the bitmap can be recycled.
                frame.recycle()
                // Counts finished frames, so the last frame posts exactly 1.0.
                val progress = (i + 1).toFloat() / frameCount
                post { exportCallback?.onExportProgress(progress) }
            }
            // Ends the stream, drains the encoder and closes the muxer before the file is moved.
            writer.finish()
            val out = File(outPath)
            out.parentFile?.mkdirs()
            // renameTo can fail, for example between file systems. Then the file is copied over
            // any existing output and the temp file is deleted.
            if (!tempFile.renameTo(out)) {
                tempFile.copyTo(out, overwrite = true)
                tempFile.delete()
            }
            post { exportCallback?.onExportFinish(true, 0) }
        } catch (e: IOException) {
            writer.abort()
            tempFile.delete()
            post {
                exportCallback?.onSlideExportErrorInfo(SlideExportError.WRITE, 3, e.message)
                exportCallback?.onExportFinish(false, 3)
            }
        } catch (e: RuntimeException) {
            writer.abort()
            tempFile.delete()
            post {
                exportCallback?.onSlideExportErrorInfo(SlideExportError.ENCODE, 2, e.message)
                exportCallback?.onExportFinish(false, 2)
            }
        }
    }

    override fun cancelExport() {
        // Only sets the flag. The export thread sees it at its next frame and then posts
        // onExportCancel.
        exportCancelled = true
    }

    private fun post(task: () -> Unit) {
        // Posting to the main looper keeps callbacks in order and off the export thread.
        mainHandler.post(task)
    }

    // ---- release

    override fun onDestroy() {
        // An export in progress is told to cancel, then the view is destroyed; slideView stays set
        // until releaseCodec.
        cancelExport()
        slideView?.destroyView()
    }

    override fun releaseCodec() {
        // Only drops references; a running export thread is not stopped here.
        exportThread = null
        slideView = null
    }

    private val previewListener = object : OnPreviewListener {
        // The end of init is reported as both resources ready and slide ready, in that order.
        override fun onInitFinish(view: SlideView) {
            previewCallback?.onSlideLoadResReady()
            previewCallback?.onSlideReady()
        }

        override fun onProgress(view: SlideView, position: Long) {
            previewCallback?.onSlidePlayProgress(position)
        }

        override fun onPlay(view: SlideView) {
            previewCallback?.onSlidePlay()
        }

        override fun onPause(view: SlideView) {
            previewCallback?.onSlidePause()
        }

        override fun onStop(view: SlideView) {
            previewCallback?.onSlideStop()
        }

        override fun onResume(view: SlideView) {
            previewCallback?.onSlideResume()
        }

        override fun onError(view: SlideView, errCode: Int, msg: String?) {
            previewCallback?.onSlideError(view, errCode, msg)
        }

        override fun onGLRenderInit(view: SlideView) {
        }

        override fun onGLPrepareRender(view: SlideView, timestamp: Long) {
            previewCallback?.glOnSlidePrepareRender(timestamp)
        }

        override fun onGLRenderUnInit(view: SlideView) {
        }
    }

    /**
     * Encodes ARGB frames as H.264 (YUV 4:2:0 semi-planar input) into an MP4 file.
     */
    private class Mp4FrameWriter(file: File, private val width: Int, private val height: Int, fps: Int) {
        /**
         * The codec and the muxer's output file are created at construction; the codec is
         * configured and started in init.
         */
        private val codec: MediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        private val muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        private val info = MediaCodec.BufferInfo()
        /**
         * track and muxing stay unset until the encoder's output format is known, because the
         * muxer can start only once its track is added.
         */
        private var track = -1
        private var muxing = false

        init {
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            // Bit rate is width * height * 4 bits per second: 720x1280 gives 3686400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
            // One key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
        }

        fun writeFrame(frame: Bitmap, ptsUs: Long) {
            val input = dequeueInput()
            val data = toNv12(frame)
            val buffer = codec.getInputBuffer(input)!!
            buffer.clear()
            // The NV12 data is width*height*3/2 bytes; if the codec's buffer holds less, only what
            // fits is queued.
            val size = minOf(data.size, buffer.remaining())
            buffer.put(data, 0, size)
            codec.queueInputBuffer(input, 0, size, ptsUs, 0)
            // Draining after each input frees output buffers, so the encoder can keep taking
            // input.
            drain(false)
        }

        fun finish() {
            // An empty buffer flagged END_OF_STREAM ends the input. drain(true) then waits for
            // that flag to come out before release.
            codec.queueInputBuffer(dequeueInput(), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            drain(true)
            release()
        }

        /** Waits for a free input buffer, draining output between tries (up to 50, drain's own limit). */
        private fun dequeueInput(): Int {
            // Each dequeue waits up to 10 ms, so there are at most 51 waits with drains between
            // them.
            var input = codec.dequeueInputBuffer(10_000)
            var tries = 0
            while (input < 0 && ++tries <= 50) {
                drain(false)
                input = codec.dequeueInputBuffer(10_000)
            }
            // check throws IllegalStateException, which export reports as ENCODE.
            check(input >= 0) { "encoder has no free input buffer" }
            return input
        }

        fun abort() {
            // Closes the codec and the muxer without ending the stream; the caller deletes the
            // file.
            release()
        }

        private fun release() {
            try {
                codec.stop()
            } catch (e: IllegalStateException) {
                // already stopped
            }
            codec.release()
            // The muxer is stopped only if it was started.
            if (muxing) {
                try {
                    muxer.stop()
                } catch (e: IllegalStateException) {
                    // nothing was written
                }
                muxing = false
            }
            muxer.release()
        }

        private fun drain(endOfStream: Boolean) {
            var tries = 0
            while (true) {
                val index = codec.dequeueOutputBuffer(info, 10_000)
                // Without end of stream, an empty poll returns at once. At end of stream, up to 50
                // empty polls of 10 ms are waited out.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream || ++tries > 50) {
                        return
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format event normally comes before any data and starts the muxer with
                    // its one track.
                    track = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                    muxing = true
                } else if (index >= 0) {
                    val buffer = codec.getOutputBuffer(index)
                    // Codec-config buffers are not written as samples, since the track's output
                    // format already carries that data.
                    if (buffer != null && info.size > 0 && (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        // If data comes before a format event, the track is added from the current
                        // output format.
                        if (!muxing) {
                            track = muxer.addTrack(codec.outputFormat)
                            muxer.start()
                            muxing = true
                        }
                        // position and limit frame just this sample inside the buffer.
                        buffer.position(info.offset)
                        buffer.limit(info.offset + info.size)
                        muxer.writeSampleData(track, buffer, info)
                    }
                    codec.releaseOutputBuffer(index, false)
                    // Returns on the end-of-stream buffer, the normal exit of drain(true).
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return
                    }
                }
            }
        }

        /** ARGB to NV12 (Y plane, then interleaved U and V), BT.601, at the writer's size. */
        private fun toNv12(frame: Bitmap): ByteArray {
            // A frame of another size, such as 721x1281 for a 720x1280 writer, is first scaled
            // with filtering.
            val scaled = if (frame.width == width && frame.height == height) frame
            else Bitmap.createScaledBitmap(frame, width, height, true)
            val argb = IntArray(width * height)
            scaled.getPixels(argb, 0, width, 0, 0, width, height)
            // Only the scaled copy is recycled here; export recycles the caller's frame.
            if (scaled !== frame) {
                scaled.recycle()
            }
            val out = ByteArray(width * height * 3 / 2)
            // uv starts right after the Y plane, at width*height.
            var uv = width * height
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val p = argb[y * width + x]
                    val r = (p shr 16) and 0xFF
                    val g = (p shr 8) and 0xFF
                    val b = p and 0xFF
                    // Y uses integer weights over 256 with rounding, and alpha is dropped. White
                    // (255, 255, 255) gives (56228 >> 8) + 16 = 235.
                    out[y * width + x] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                    // Chroma is taken from the top-left pixel of each 2x2 block, not averaged.
                    // White gives 128 for both U and V.
                    if (y % 2 == 0 && x % 2 == 0) {
                        out[uv++] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                        out[uv++] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                    }
                }
            }
            return out
        }
    }
}
