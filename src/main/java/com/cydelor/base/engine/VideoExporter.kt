/*
 * Drives a `GxMediaTranscoder` to export video to an mp4 destination and relays its callbacks.
 * `export` checks the extension, tries to pre-create the destination file, then builds the
 * transcoder and stores it and the handlers in fields. After that, `pause`, `resume`, `cancel` and
 * `release` act on that stored transcoder and do nothing before an export. Error, finish and
 * cancel callbacks destroy the transcoder before reporting, and an error also deletes the
 * destination file.
 */
package com.cydelor.base.engine

import android.content.Context
import com.cydelor.codecsdk.GxMediaTranscoder
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.FileUtils2
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.io.IOException
import java.util.Locale

class VideoExporter(
    private val context: Context
) {

    private var transcoder: GxMediaTranscoder? = null
    private var progressHandler: ((Float) -> Unit)? = null
    private var finishHandler: ((Boolean) -> Unit)? = null
    private var errorHandler: ((Int, String) -> Unit)? = null

    /**
     * Pauses before destroying, then clears the field so later control calls become no-ops.
     */
    fun release() {
        pause()
        transcoder?.destroy()
        transcoder = null
    }

    fun pause() {
        transcoder?.pause()
    }

    fun resume() {
        transcoder?.resume()
    }

    fun cancel() {
        transcoder?.cancel()
    }

    fun export(
        config: GxMediaTranscoder.Config,
        progressHandler: (Float) -> Unit,
        finishHandler: (Boolean) -> Unit,
        errorHandler: (Int, String) -> Unit
    ) {
        // The extension is taken after the last dot and compared case-insensitively, so
        // "/x/out.MP4" yields "MP4" and passes.
        val format = config.dstPath.substringAfterLast(".")
        // Number of attempts to create the destination file; after three failures the export still
        // goes ahead.
        val k = 3
        if (config.dstPath != null && format.toLowerCase(Locale.ROOT) == "mp4") {
            if (!FileUtils2.isFileExist(config.dstPath)) {
                var i = 0
                while (i < k) {
                    val dstFile = File(config.dstPath)
                    // Missing parent directories are created on each attempt, and the loop exits
                    // as soon as the file exists.
                    if ((dstFile.parentFile != null) && !dstFile.parentFile.exists()) {
                        dstFile.parentFile.mkdirs()
                    }
                    try {
                        dstFile.createNewFile()
                        if (dstFile.exists()) {
                            break
                        }
                        i++
                    } catch (e: IOException) {
                        i++
                        e.printStackTrace()
                    }
                }
            }
            // The fields are assigned before `start` so that pause, resume and cancel reach this
            // transcoder while it runs.
            val transcoder = GxMediaTranscoder(context, config)
            this@VideoExporter.transcoder = transcoder
            this@VideoExporter.progressHandler = progressHandler
            this@VideoExporter.finishHandler = finishHandler
            this@VideoExporter.errorHandler = errorHandler
            val listener = object : GxMediaTranscoder.Listener {
                override fun onStart(host: GxMediaTranscoder) {
                }

                override fun onError(transcoder: GxMediaTranscoder, error: Int, msg: String) {
                    // Removes the partial output before reporting the error code and message.
                    this@VideoExporter.transcoder?.destroy()
                    // export failed delete dst file
                    FileUtils.deleteFile(config.dstPath)
                    errorHandler?.invoke(error, msg)
                }

                override fun onFinish(host: GxMediaTranscoder) {
                    this@VideoExporter.transcoder?.destroy()
                    LogUtil.debug("VideoExport", "转码完成")
                    // The boolean tells whether the export was cancelled: false here, true in
                    // `onCancel`.
                    finishHandler.invoke(false)
                }

                override fun onCancel(host: GxMediaTranscoder) {
                    this@VideoExporter.transcoder?.destroy()
                    finishHandler.invoke(true)
                }

                override fun onProgress(host: GxMediaTranscoder, progress: Float) {
                    var currentProgress = progress
                    // Truncates to three decimals, then divides by 100. A value of 45.67891
                    // becomes 45.678, and the handler receives 0.45678.
                    currentProgress = (currentProgress * 1000).toInt() / 1000f
                    progressHandler?.invoke(currentProgress / 100f)
                    LogUtil.debug("VideoExport", "转码进度: $currentProgress")
                }
            }
            transcoder.setListener(listener)
            this@VideoExporter.transcoder?.start()
        } else {
            LogUtil.error("VideoExport", "export save path: ${config.dstPath}")
            // A non-mp4 destination is reported through the error handler with code -1, and no
            // transcoder is created.
            errorHandler.invoke(-1, "invalid save file!")
        }
    }
}
