/*
 * Exports a previewed video into the user's gallery, either by transcoding it with a watermark or
 * by copying it to the album while showing a timed progress bar. The caller first calls setup to
 * store the template, path and size, then calls export, which picks the path from the watermark
 * preference. The watermark path keeps its VideoExporter in a field so lifecycle events and back
 * presses can pause, resume or release it. On both paths the saved file is reported to
 * AiFaceHelper before the caller's done callback runs on the main thread.
 */
package com.cydelor.edit

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.engine.ImageViewUtils
import com.cydelor.base.engine.VideoExporter
import com.cydelor.base.other.MediaScannerHelper
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.isActivityDestroyed
import com.cydelor.base.view.aiface.AiFaceHelper
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.codecsdk.GxMediaTranscoder
import com.cydelor.codecsdk.bean.GxMediaTrack
import com.cydelor.codecsdk.bean.GxWatermark
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.SavePathUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.ToastUtil
import com.cydelor.common.utils.video.VideoUtils
import com.cydelor.edit.interfaces.CombineExporter
import com.calnonex.component.base.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Registers itself as a lifecycle observer on creation, so one instance is tied to one activity
 * for its whole life.
 */
class PreviewExportHelper(val activity: FragmentActivity) :
    LifecycleEventObserver, CombineExporter {

    private var videoSize: Point? = null
    private var videoPath: String? = null
    private var template: TemplateItem? = null
    /**
     * Non-null only while a watermark export runs; the completion and error callbacks clear it
     * before releasing the old instance.
     */
    private var transcoder: VideoExporter? = null
    /**
     * Set only by the non-watermark path; onBackPressed cancels it.
     */
    private var progressAnimator: ValueAnimator? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun export(onExporting: (Int) -> Unit, onExportDone: (String?) -> Unit) {
        // These two locals are shared between the IO copy and the animator listener on the main
        // thread, and together they decide which side reports completion.
        var exportDone = false
        var resultPath: String? = null

        val isWaterMaskEnable = AppPreferences.getInstance().isWatermarkEnabled(activity)
        if (isWaterMaskEnable) {
            // The watermark path reports real transcoder progress; it has no timed progress bar.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                addWatermark(videoPath, onExporting) { out ->
                    if (activity.isActivityDestroyed()) {
                        LogUtil.debug(TAG, "Activity destroyed.")
                        return@addWatermark
                    }

                    out?.let { path -> AiFaceHelper.onVideoSaved(path, template) }
                    activity.lifecycleScope.launch {
                        onExportDone(out)
                    }
                }
            }
        } else {
            activity.lifecycleScope.launch {
                var canceled = false
                // A timed 0 to 99 ramp over 2000 ms stands in for real progress, because a file
                // copy reports none.
                progressAnimator = ValueAnimator.ofInt(0, 99).apply {
                    duration = 2000
                    addUpdateListener { anim -> onExporting(anim.animatedValue as Int) }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            LogUtil.debug(TAG, "Fake animator end. export done? $exportDone, canceled? $canceled")
                            // Covers the case where the copy finished before the ramp did;
                            // canceled stops this after a back press, since onAnimationCancel runs
                            // before onAnimationEnd.
                            if (exportDone && !canceled) {
                                // 伪 100 进度
                                onExporting(100)
                                onExportDone(resultPath)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            canceled = true
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                    })
                    start()
                }
                withContext(Dispatchers.IO) {
                    resultPath = videoPath?.let { copyToAlbum(it) }
                    if (activity.isActivityDestroyed()) {
                        LogUtil.debug(TAG, "Activity destroyed.")
                        return@withContext
                    }

                    resultPath?.let { path -> AiFaceHelper.onVideoSaved(path, template) }
                    // Set only after the copy and the AiFace notification, so the animator never
                    // reports before the file is saved.
                    exportDone = true
                }
                progressAnimator?.run {
                    LogUtil.debug(TAG, "Animator state. ${isStarted} , ${isRunning}")
                    // Covers the case where the ramp ended before the copy did; then
                    // onAnimationEnd already ran with exportDone false, so completion is reported
                    // here instead.
                    if (!isStarted && !isRunning) {
                        // 伪 100 进度
                        onExporting(100)
                        onExportDone(resultPath)
                    }
                }
            }
        }
    }

    override fun getVideoResolution(): Point {
        // Falls back to 0x1 when setup was given no size.
        return videoSize ?: Point(0, 1)
    }

    override fun showFirstFrame(imageView: ImageView) {
        // Reads the frame on IO and sets the bitmap on the main thread; if no frame comes back,
        // the ImageView is left as it was.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val frame = VideoUtils.getVideoFrame(activity, videoPath)
            if (frame != null) {
                LogUtil.debug(TAG, "Cover image inflated.")
                activity.lifecycleScope.launch {
                    imageView.setImageBitmap(frame)
                }
            }
        }
    }

    private fun addWatermark(
        srcPath: String?,
        onProgress: (Int) -> Unit,
        onDone: ((String?) -> Unit)?
    ) {
        if (srcPath.isNullOrEmpty()) {
            onDone?.invoke(null)
            return
        }

        // The separator makes the app name a folder under the camera save path, with a timestamped
        // file inside it.
        val fileName =
            activity.resources.getString(R.string.app_name_x) + File.separator + System.currentTimeMillis() + ".mp4"
        val dstPath = SavePathUtils.getCameraSavePath() + "/" + fileName
        val srcMediaInfo = GxMediaUtil.getMeta(srcPath)
        // Media with no duration or no size is reported as a failed export before any transcoder
        // is created.
        if (srcMediaInfo.getDuration() <= 0 || srcMediaInfo.width <= 0 || srcMediaInfo.height <= 0) {
            onDone?.invoke(null)
            return
        }

        val srcVideoTrack = srcMediaInfo.getTrack(2)
        val srcAudioTrack = srcMediaInfo.getTrack(1)
        val transcoderConfig = GxMediaTranscoder.Config()
        transcoderConfig.srcPath = srcPath
        transcoderConfig.dstPath = dstPath
        transcoderConfig.audioTrack = srcAudioTrack
        // Output width and height are rounded down to a multiple of 16.
        val align = 16
        // Upscale factor so the video fills the preview width, limited to 1..4.
        val scale =
            ((ScreenUtils.getWidth() - activity.resources.getDimension(R.dimen.app_watermark_margin) * 2).toInt() / srcMediaInfo.width)
                .coerceAtLeast(1).coerceAtMost(4)
        // Example: screen 1080, margin 24 gives (1032 / 270) = 3 for a 270-wide source, so width
        // 810 rounds down to 800; a 360-wide source gives scale 2 and 720 stays 720.
        val w = srcVideoTrack.width * scale / align * align
        val h = srcVideoTrack.height * scale / align * align
        transcoderConfig.videoTrack =
            GxMediaTrack.createVideoTrack(w, h, srcVideoTrack.frameRate, 0)
        // The watermark area is measured on the source size aligned to 16, not on the scaled
        // output size.
        var width = srcMediaInfo.width / align * align
        var height = srcMediaInfo.height / align * align
        val watermarkParam = ImageViewUtils.buildWatermarkParam(
            activity,
            Rect(0, 0, width, height)
        )!!
        transcoderConfig.watermark =
            GxWatermark(watermarkParam.getWatermarkBitmap(activity), watermarkParam.normalizeArea)
        // Releases any earlier transcoder before starting a new one, so only one encoder is held
        // at a time.
        transcoder?.release()
        transcoder = VideoExporter(activity.applicationContext)
        transcoder?.export(
            transcoderConfig,
            { progress ->
                activity.lifecycleScope.launch {
                    // The transcoder reports progress as a fraction; it is turned into a 0 to 100
                    // percentage and posted to the main thread.
                    onProgress((progress * 100).toInt())
                }
            },
            { isCancel ->
                val releaseTranscoder = transcoder
                // Clearing the field first keeps later back presses or lifecycle events from
                // pausing or resuming an instance that is being released.
                transcoder = null

                activity.lifecycleScope.launch(Dispatchers.IO) {
                    releaseTranscoder?.release()
                }
                // A cancelled export only shows a toast and never calls onDone.
                if (isCancel) {
                    activity.lifecycleScope.launch {
                        ToastUtil.showToast(activity, 0, "保存取消")
                    }
                } else {
                    // Moves the output to its final location, then removes the unwatermarked
                    // source.
                    val savePath = publishVideo(dstPath)
                    LogUtil.debug(TAG, "export success $savePath")
                    scanMediaFile(savePath)
                    FileUtils.deleteFile(File(srcPath))
                    onDone?.invoke(savePath)

                    AiFaceState.cancel()
                }
            },
            { code, msg ->
                val releaseTranscoder = transcoder
                transcoder = null

                activity.lifecycleScope.launch(Dispatchers.IO) {
                    releaseTranscoder?.release()
                }
                activity.lifecycleScope.launch {
                    ToastUtil.showToast(activity, 0, "保存失败！code: $code, msg: $msg")
                }
                // On error the caller still gets a null path.
                onDone?.invoke(null)
            }
        )
    }

    private fun scanMediaFile(path: String) {
        val uri = Uri.fromFile(File(path))
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        activity.sendBroadcast(intent)
    }

    /**
     * If the copy fails, the transcoded file stays where it is and its path is returned. Either
     * way, the result is announced both by broadcast and by MediaScannerHelper.
     */
    fun publishVideo(videoPtah: String): String {
        var savePath = videoPtah
        val dstPath = FileUtil.newVideoSavePath()
        if (FileUtil.copyFile(activity, videoPtah, dstPath, FileUtil.DEFAULT_COPY_MODE)) {
            FileUtils.deleteFile(File(videoPtah))
            savePath = dstPath
        }

        val file = File(savePath)
        val uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        activity.sendBroadcast(intent)

        val mf = MediaScannerHelper(activity)
        mf.scanFile(file, "video/mp4")
        return savePath
    }

    private fun copyToAlbum(path: String): String {
        var savePath = path
        // The copy runs only when watermarking is off; otherwise the input path is returned
        // unchanged.
        if (!AppPreferences.getInstance().isWatermarkEnabled(activity)) {
            val appName = activity.resources.getString(R.string.app_name_x)
            val saveName = "$appName${System.currentTimeMillis()}.mp4"
            savePath = AppPaths.getAlbumDirectory(activity.applicationContext) + File.separator + saveName
            if (FileUtil.copyFile(activity.applicationContext, path, savePath, FileUtil.albumType)) {
                FileUtils.deleteFile(File(path))
            } else {
                savePath = path
            }
        }
        return savePath
    }

    /**
     * 返回：是否消耗此事件
     */
    override fun onBackPressed(): Boolean {
        LogUtil.debug(TAG, "onBackPressed.")
        // Always consumes the back press; cancelling the ramp sets canceled, so its end listener
        // does not report completion.
        progressAnimator?.cancel()
        transcoder?.pause()
        return true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Pauses encoding while the activity is not visible and resumes it on return; on
            // destroy the instance is released but the field is not cleared.
            Lifecycle.Event.ON_START -> transcoder?.resume()
            Lifecycle.Event.ON_STOP -> transcoder?.pause()
            Lifecycle.Event.ON_DESTROY -> transcoder?.release()
            else -> Unit
        }
    }

    /**
     * Must be called before export or showFirstFrame. A null videoPath makes the watermark export
     * report null and the plain copy yield a null result.
     */
    fun setup(template: TemplateItem?, videoPath: String?, videoSize: Point?) {
        // Only stores the references; nothing is checked or loaded until export or showFirstFrame
        // runs.
        this.template = template
        this.videoPath = videoPath
        this.videoSize = videoSize
    }

    companion object {
        private const val TAG = "PreviewExportHelper"
    }
}
