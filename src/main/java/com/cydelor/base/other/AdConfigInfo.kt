package com.cydelor.base.other

import android.content.Context
import android.util.Range
import com.cydelor.codecsdk.GxMediaTranscoder
import com.cydelor.codecsdk.bean.GxMediaTrack
import java.io.File

/** Video settings of the picking screens: cutting a picked clip down to a slot's length. */
object AdConfigInfo {

    /**
     * Writes the part of [sourcePath] from [startMs] lasting [durationMs] (at most to the source's
     * end, [sourceDurationMs]) into [outputPath], carrying the samples over as they are. [onProgress]
     * gets percent (0..100); [onResult] gets the output path on the main thread, or null on failure.
     */
    @JvmStatic
    fun trimVideo(
        context: Context,
        sourcePath: String?,
        outputPath: String,
        sourceDurationMs: Int,
        startMs: Int,
        width: Int,
        height: Int,
        durationMs: Int,
        onProgress: ((Float) -> Unit)?,
        onResult: (String?) -> Unit
    ) {
        File(outputPath).parentFile?.mkdirs()
        val endMs = if (sourceDurationMs > 0) minOf(startMs + durationMs, sourceDurationMs) else startMs + durationMs
        val config = GxMediaTranscoder.Config().apply {
            srcPath = sourcePath
            dstPath = outputPath
            useSrcTrack = true
            videoTrack = GxMediaTrack().apply {
                type = GxMediaTrack.TYPE_VIDEO
                this.width = width
                this.height = height
            }
            clip = arrayOf(Range(startMs * 1000L, endMs * 1000L))
        }
        val transcoder = GxMediaTranscoder(context, config)
        transcoder.setCallback(object : GxMediaTranscoder.Callback {
            override fun onStart(transcoder: GxMediaTranscoder) {}

            override fun onProgress(transcoder: GxMediaTranscoder, progress: Float) {
                onProgress?.invoke(progress)
            }

            override fun onFinish(transcoder: GxMediaTranscoder) {
                onResult(outputPath)
            }

            override fun onCancel(transcoder: GxMediaTranscoder) {
                onResult(null)
            }

            override fun onError(transcoder: GxMediaTranscoder, error: Int, msg: String?) {
                File(outputPath).delete()
                onResult(null)
            }
        })
        transcoder.start()
    }
}
