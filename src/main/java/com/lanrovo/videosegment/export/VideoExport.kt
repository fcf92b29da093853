/*
 * Exports a video or image source to an MP4 file by decoding frames, running them through the
 * effect engine and renderer, and feeding the results to an encoder, with an optional step that
 * muxes extra audio tracks in. The constructor builds the renderer, GL thread, frame reader,
 * effect engine and encoder. Callers then load the source, apply edit, size, transform and
 * watermark settings, and call startExport. All frame work runs inside one event queued on the GL
 * thread, while progress, finish and error callbacks are posted to the main scope. cancel() stops
 * the frame loop, and release() tears everything down.
 */
package com.lanrovo.videosegment.export

import android.content.Context
import android.net.Uri
import com.lanrovo.videobase.VideoBaseConfigs
import com.lanrovo.videobase.param.EffectPriority
import com.lanrovo.videobase.param.TransformParamWrapper
import com.lanrovo.videobase.param.VideoEditParam
import com.lanrovo.videobase.param.WatermarkParam
import com.lanrovo.videobase.util.FileUtils
import com.lanrovo.videobase.util.VideoUtils
import com.lanrovo.videobase.util.isImageFile
import com.lanrovo.videobase.video.export.WatermarkExporter
import com.lanrovo.videobase.video.render.VideoRenderer
import com.lanrovo.videosegment.video.render.VideoRender
import com.cydelor.codecsdk.base.asbtract.IVideoMuxer
import com.cydelor.codecsdk.base.asbtract.VideoEncoder
import com.cydelor.codecsdk.base.asbtract.VideoFrameExtractor
import com.cydelor.codecsdk.base.auto.CodecFactory
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.codecsdk.base.param.EncodeParam
import com.cydelor.codecsdk.base.param.MuxerParam
import com.cydelor.codecsdk.base.util.CodecUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.opengllib.thread.RenderThread
import com.cydelor.render.constant.ParamMarker
import com.cydelor.render.engine.EffectEngine
import com.cydelor.render.param.AdjustRenderParam
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VideoExport(context: Context, inputPath: String) : CoroutineScope {
    val context: Context = context

    private val inputPath: String = inputPath

    private val exportScope = MainScope()

    /**
     * Coroutines started with launch run on the main scope, so every user callback is delivered
     * there rather than on the GL or codec threads.
     */
    override val coroutineContext get() = exportScope.coroutineContext

    private var videoRenderer: VideoRenderer? = null

    private var glThread: RenderThread? = null

    private var encoder: VideoEncoder? = null

    private var muxer: IVideoMuxer? = null

    private var decoder: VideoFrameExtractor? = null

    /**
     * Written by cancel() from any thread and read on the GL thread at the top of every frame
     * iteration, hence volatile.
     */
    @Volatile
    private var cancelled: Boolean = false

    private var watermarkExporter: WatermarkExporter? = null

    private var useTempFile: Boolean = false

    /**
     * Set to 0.98 when audio muxing follows, so encoding progress peaks just below 1 and the
     * muxer's own progress reports carry it to the end.
     */
    private var progressScale = 1.0f

    @Volatile
    private var flushPending: Boolean = false

    private var renderEngine: EffectEngine? = null

    private val audioPaths = arrayListOf<String>()


    init {
        videoRenderer = VideoRender.createRender(context)
        glThread = RenderThread().also { it.startGles2() }
        // Which reader factory is used depends on whether the codec SDK is enabled; the numeric
        // arguments are passed through as given.
        decoder = if (CodecUtils.isCodecSdkEnabled()) {
            CodecFactory.createSizedVideoReader(context, 2, 3)
        } else {
            CodecFactory.createVideoReader(context, 6)
        }
        decoder!!.setLooping(true)
        if (renderEngine == null) {
            // The engine is bound to inputPath and is later used by applyEditParams, setOutputSize
            // and the watermark exporter.
            renderEngine = videoRenderer!!.createEngine(context, inputPath)
        }

        encoder = if (CodecUtils.isCodecSdkEnabled()) {
            CodecFactory.createVideoEncoderAuto(context, 2)
        } else {
            CodecFactory.createVideoEncoderAuto(context)
        }
        // Reader errors are reported as analytics events on the main scope; a null or empty
        // message is sent as "unknown error".
        decoder?.setCallback { _, error ->
            launch {
                VideoBaseConfigs.onEvent(
                    "export_f_reader", mapOf(
                        "err_code" to error.code.toString(),
                        "err_msg" to (error.msg?.ifEmpty { "unknown error" } ?: "unknown error")
                    )
                )
            }
        }
        encoder?.setOnEncodeErrorInfoListener { _, errorCode, msg ->
            launch {
                VideoBaseConfigs.onEvent(
                    "export_encoder", mapOf(
                        "err_code" to errorCode.toString(),
                        "err_msg" to (msg?.ifEmpty { "unknown error" } ?: "unknown error")
                    )
                )
            }
        }
    }


    /**
     * Only raises the flag; the export loop notices it before the next frame, then calls
     * finishHandler(true) and deletes the temp and output files.
     */
    fun cancel() {
        cancelled = true
    }

    /**
     * Cancelling exportScope here means callbacks that have been launched but not yet run are
     * dropped.
     */
    fun release() {
        cancel()

        glThread?.destroy()
        glThread = null
        muxer?.destroy()
        watermarkExporter?.release()
        exportScope.cancel()
    }

    /**
     * 加载素材
     */
    fun loadSource() {
        // Images bypass the decoder; their frames are read through videoRenderer.readFrame during
        // export. For videos this must run before startExport, which reads decoder.videoInfo.
        if (isImageFile(inputPath)) return
        decoder?.setDataSource(Uri.fromFile(File(inputPath)))
    }

    fun applyEditParams(editParam: VideoEditParam) {
        videoRenderer?.setEditParam(editParam)
        editParam.adjustParams.forEach { item ->
            val effectId = renderEngine?.addEffect(134, EffectPriority.ADJUST.minValue + item.type.ordinal) ?: 0
            // If the engine is null or getParam returns null, this returns from applyEditParams
            // itself, so the remaining adjust items are not applied.
            val param = renderEngine?.getParam(effectId) as AdjustRenderParam? ?: return
            param.enabled = true
            param.strength = item.percentage
            param.subType = item.type.subType
        }

    }

    /**
     * A non-empty list makes startExport encode to a temp file and then mux these audio files into
     * the real output.
     */
    fun setAudioPaths(paths: ArrayList<String>) {
        audioPaths.clear()
        audioPaths.addAll(paths)
    }

    fun setOutputSize(outWidth: Int, outHeight: Int) {
        renderEngine?.setSize(outWidth, outHeight)
    }

    fun setTransform(transParamWrapper: TransformParamWrapper) {
        videoRenderer?.setTransform(transParamWrapper)
    }

    fun setWatermark(watermarkParam: WatermarkParam?) {
        watermarkParam?.let {
            watermarkExporter = VideoRender.createExporter(context, it)
            watermarkExporter?.bindEngine(renderEngine)
        }
    }

    fun startExport(
        encodeParam: EncodeParam,
        editParam: VideoEditParam,
        progressHandler: (Float) -> Unit,
        finishHandler: (Boolean) -> Unit,
        errorHandler: (Int, String) -> Unit
    ) {
        // 是否使用临时文件
        useTempFile = audioPaths.isNotEmpty()
        progressScale = 1f
        if (useTempFile) progressScale = 0.98f
        // The encoder gets this copy, which may point at the temp file, while encodeParam keeps
        // the final path that cleanup deletes on failure.
        val paramCopy = encodeParam.copy()
        // Any path without ".mp4" is rejected through errorHandler(-1, ...) before any work is
        // queued.
        if (paramCopy.savePath?.contains(".mp4") != true) {
            errorHandler(-1, "save path is illegal")
            return
        }
        val saveFilePath = paramCopy.savePath!!
        if (!FileUtils.fileExists(saveFilePath)) {
            FileUtils.createFile(saveFilePath)
        }

        val savePath = paramCopy.savePath
        var tmpPath = ""
        if (useTempFile) {
            // Named by the current millisecond under filesDir/tmp; deleted by cleanupTempFile
            // whatever the outcome.
            tmpPath = context.filesDir.absolutePath + "/tmp/" + System.currentTimeMillis() + ".mp4"
            FileUtils.createFile(tmpPath)
            paramCopy.savePath = tmpPath
        }

        // 删除临时文件，失败时同时删除输出文件
        fun cleanupTempFile(success: Boolean = true) {
            if (useTempFile) {
                FileUtils.deleteFile(tmpPath)
            }
            if (!success) {
                FileUtils.deleteFile(encodeParam.savePath ?: "")
            }
        }

        // Any encode error deletes both the temp file and the output file, then reports on the
        // main scope.
        encoder?.setOnVideoEncodeListener { _, errorCode, msg ->
            cleanupTempFile(false)
            launch { errorHandler(errorCode, msg) }
        }


        var originVideoPath = editParam.originVideoPath
        // Everything from here runs in a single GL-thread event, so makeCurrent must precede
        // decoder and engine setup.
        glThread?.queueEvent {
            glThread?.makeCurrent()

            decoder?.onStart()
            renderEngine?.initialize()

            encoder?.configure(paramCopy)
            // The encoder is configured but left paused; it is resumed and started only after
            // every frame has been queued.
            encoder?.pause()

            // 需要跳过的原始时间戳(ms)
            val skipTime = 1000f / paramCopy.videoRate

            val duration = if (isImageFile(originVideoPath)) {
                VideoUtils.getVideoBean(context, originVideoPath).duration
            } else {
                decoder!!.videoInfo.duration
            }
            var startTime = 0L
            var totalFrameCount = (duration / skipTime).toInt()
            // A clip replaces the full duration, and startTime offsets every sampled timestamp.
            editParam.clipParam?.let { clip ->
                totalFrameCount = (clip.duration / skipTime).toInt()
                startTime = clip.startTime
            }

            var softCoderProgressLine = -1f
            var encodeCount = 0

            // Runs totalFrameCount + 1 times when nothing fails, because the bound is inclusive.
            while (encodeCount <= totalFrameCount) {
                if (cancelled) break
                if (flushPending) {
                    glThread?.pauseRender()
                }
                val originTimeStamp = (encodeCount * skipTime).toLong() + startTime
                val timeStamp: Long
                val srcFrame: VideoFrame
                if (isImageFile(originVideoPath)) {
                    // 图片导出处理
                    srcFrame = videoRenderer!!.readFrame(context, originVideoPath, originTimeStamp) ?: continue
                } else {
                    // 视频导出处理
                    srcFrame = decoder?.getFrameAt(originTimeStamp) ?: continue
                }
                timeStamp = videoRenderer!!.adjustTimeStamp(originTimeStamp, srcFrame.pts)
                // Frames before the clip start or marked invalid are skipped but still advance the
                // count, so the loop keeps moving forward.
                if (timeStamp < startTime || !srcFrame.isValid) {
                    encodeCount++
                    continue
                }

                videoRenderer?.setTimeStamp(timeStamp)
                videoRenderer?.setSourceFrame(srcFrame)
                videoRenderer?.setFrameRotation(encodeCount, srcFrame.rotate)
                renderEngine?.flush()

                val outSize = renderEngine!!.inputSize
                LogUtil.debug("VideoExport", "outSize : $outSize")

                // 渲染水印
                if (watermarkExporter != null) {
                    val currentEngineModeType = renderEngine!!.mode
                    videoRenderer?.renderWatermark(
                        watermarkExporter!!,
                        currentEngineModeType,
                        outSize.x,
                        outSize.y
                    )
                }

                // The timestamp is rebased to the clip start; with startTime 2000 and timeStamp
                // 2040 the encoder receives 40.
                val outFrame = videoRenderer?.getOutputFrame(
                    encoder?.bitRate,
                    timeStamp - startTime
                )
                if (outFrame != null) {
                    // On a rejected frame the reached fraction is saved, the decoder is closed and
                    // encodeCount restarts at 0, so every frame is encoded again.
                    if (encoder?.addVideoFrame(outFrame) == false) {
                        // 编码添加失败，可能需要切换到软编码
                        LogUtil.error("VideoExport", "硬编码失败了，编码器内部会自动切换到软编码，一切需要从零开")
                        encodeCount++
                        softCoderProgressLine = encodeCount.toFloat() / totalFrameCount
                        glThread?.makeCurrent()
                        decoder?.close()
                        encodeCount = 0
                    } else {
                        encodeCount++
                    }
                }
                val encodeProgress = (encodeCount + 1).toFloat() / totalFrameCount
                var encodeRealProgress = encodeProgress
                // After a restart, progress stays just above the saved line. With a line of 0.204
                // and 250 frames, the first new frame reports 0.204 + 0.004 * 0.01 / 0.204 ≈
                // 0.2042.
                if (softCoderProgressLine > 0f && encodeProgress < softCoderProgressLine) {
                    encodeRealProgress = softCoderProgressLine + encodeProgress * 0.01f / softCoderProgressLine
                }
                launch {
                    LogUtil.info("VideoExport", "encode progress: $encodeRealProgress")
                    progressHandler(encodeRealProgress * progressScale)
                }
            }
            // Stop, resume and start are called in this order after the loop; the time spent in
            // start() is reported as "encoder_release".
            encoder?.stop()
            encoder?.resume()
            var start = System.currentTimeMillis()
            encoder?.start()

            var end = System.currentTimeMillis()
            VideoBaseConfigs.onEvent("encoder_release", mapOf("time" to (end - start).toString()))

            glThread?.makeCurrent()

            // The engine is torn down on the GL thread after makeCurrent, because its GL resources
            // belong to this context.
            renderEngine?.onDestroy()
            renderEngine?.clearEffects()
            renderEngine?.destroy()

            decoder?.onStop()
            decoder?.prepare()

            // A cancelled export reports finishHandler(true) and deletes both the temp file and
            // the output.
            if (cancelled) {
                launch { finishHandler(cancelled) }
                cleanupTempFile(false)
                return@queueEvent
            }

            if (useTempFile) {
                // 以下为合并音视频过程
                if (null == muxer) {
                    muxer = CodecFactory.createVideoMuxer(context, 2)
                    muxer?.setLogLevel(ParamMarker.ALL.level)
                }

                // Muxer progress goes to progressHandler unscaled; finish reports false and keeps
                // the output, while cancel reports true and deletes it.
                muxer?.setOnMuxerListener(object : IVideoMuxer.OnMuxerListener {
                    override fun onMuxerProgress(muxer: IVideoMuxer, progress: Float) {
                        launch { progressHandler(progress) }
                    }

                    override fun onMuxerFail(muxer: IVideoMuxer) {
                        launch {
                            // Muxers with codecType 1 report error code 1004, and all others
                            // report 1002.
                            val errorCode = if (muxer.codecType == 1) 1004 else 1002
                            errorHandler(errorCode, "音视频合并失败")
                        }
                    }

                    override fun onMuxerFinish(muxer: IVideoMuxer) {
                        launch { finishHandler(false) }
                        cleanupTempFile(true)
                    }

                    override fun onMuxerCancel(muxer: IVideoMuxer) {
                        launch { finishHandler(true) }
                        cleanupTempFile(false)
                    }
                })

                muxer?.let {
                    val muxerParams = MuxerParam()
                    muxerParams.setVideoIn(tmpPath)
                    muxerParams.setAudioIn(audioPaths)
                    // The external cache is preferred for the muxer's scratch files, with the
                    // internal cache used when it is unavailable.
                    val inputVideoPathRoot = context.externalCacheDir?.absolutePath
                        ?: context.cacheDir.absolutePath
                    muxerParams.cacheDir = inputVideoPathRoot
                    muxerParams.outPath = savePath
                    it.start(muxerParams)
                }
            } else {
                // Without audio the encoder already wrote to savePath, so cleanup with success =
                // true deletes nothing, and finishHandler normally receives false.
                cleanupTempFile()
                launch { finishHandler(cancelled) }
            }
        }
    }
}
