/*
 * Runs one slide-video export through a prepared IPlayerManager and reports progress and the final
 * path to the caller's two lambdas. prepare stores the player, the preview bitmap and the template
 * keys. export then installs an IExportCallback and starts writing to a new video path. On success
 * the file is copied to a temp path and the project is saved as a story, and media scanning plus
 * the face helper run on the IO dispatcher before onExportDone gets the path. Every end of an
 * export, whether finished, failed or cancelled, goes through releaseExport, which drops the
 * player and bitmap, so the next export needs a fresh prepare.
 */
package com.cydelor.edit

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.util.FileUtil
import com.cydelor.base.view.aiface.AiFaceHelper
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.interfaces.CombineExporter
import com.cydelor.slideplayersdk.interfaces.SlideExportError
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.player.IExportCallback
import com.calnonex.component.base.component.player.IPlayerManager
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds one export at a time. prepare must run before export, because templateGroup and
 * templateId are lateinit and are read after a successful export.
 */
internal object CombineExportHelper : CombineExporter {

    /**
     * The Application is fetched the first time appContext is read, not when the object is
     * created.
     */
    private val contextLazy = lazy {
        AppContextProvider.getApplication()
    }

    /**
     * Set right after startExport and again on onExportStart, and cleared by releaseExport;
     * onBackPressed reads it to decide whether Back cancels. Volatile, so a write from an export
     * callback is seen by that read whichever thread each runs on.
     */
    @Volatile
    private var exporting = false

    private var playerManager: IPlayerManager? = null
    private var previewBitmap: Bitmap? = null

    private lateinit var templateGroup: String
    private lateinit var templateId: String

    private val appContext: Application get() = contextLazy.value

    private fun isExporting(): Boolean {
        return exporting
    }

    fun prepare(group: String, id: String, player: IPlayerManager, bitmap: Bitmap?) {
        templateGroup = group
        templateId = id

        playerManager = player
        previewBitmap = bitmap
    }

    override fun export(onExporting: (Int) -> Unit, onExportDone: (String?) -> Unit) {
        // With no prepared player, for example after an earlier export was released, neither
        // lambda is ever called.
        if (playerManager == null) {
            return
        }
        val outPath = FileUtil.createVideoPath(appContext)
        playerManager?.run {
            val startTime = System.currentTimeMillis()
            setExportCallback(object : IExportCallback {
                override fun onExportCancel() {
                    LogUtil.i("CombineExportHelper", "Export cancelled!")
                    releaseExport()
                }

                override fun onExportFinish(success: Boolean, statusCode: Int) {
                    LogUtil.d("CombineExportHelper", "Export finish! $success, $statusCode")
                    // Read before releaseExport nulls previewBitmap, so the saved story still gets
                    // the preview.
                    val thumbnail = previewBitmap
                    releaseExport(success)
                    if (success) {
                        LiveEventBus.get("finish_combine_edit", String::class.java).post("ignore")
                        val tempPath = FileUtil.createTempPath()
                        // The media scan below is sent for this copy, while onExportDone and the
                        // face helper get outPath.
                        FileUtil.copyFile(appContext, outPath, tempPath, FileUtil.defaultCopyMode)
                        saveStory(thumbnail)
                        // Scanning and the face helper run off the calling thread, and
                        // onExportDone below does not wait for them.
                        CoroutineScope(Dispatchers.IO).launch {
                            broadcastMediaScan(tempPath)
                            AiFaceHelper.onVideoExported(outPath, templateGroup, templateId)
                        }
                        val duration = (System.currentTimeMillis() - startTime) / 1000
                        onExportDone(outPath)
                    } else {
                        onExportDone(null)
                    }
                }

                override fun onExportProgress(progress: Float) {
                    LogUtil.v("CombineExportHelper", "Export progress=" + progress)
                    // Progress arrives as a fraction and is truncated to a whole percent: 0.456
                    // becomes 45.
                    onExporting((progress * 100).toInt())
                }

                override fun onExportStart() {
                    LogUtil.d("CombineExportHelper", "Export start!")
                    exporting = true
                }

                override fun onSlideExportErrorInfo(error: SlideExportError, statusCode: Int, msg: String?) {
                    Log.e("CombineExportHelper", "Export error! $statusCode, $msg")
                }

                // The save screen hears of the failure as an export without a file.
                override fun onSlideExportFailure(error: SlideExportError, statusCode: Int) {
                    Log.e("CombineExportHelper", "Export failure! $statusCode")
                    releaseExport()
                    onExportDone(null)
                }
            })
            val tempDir = appContext.cacheDir.absolutePath
            setTempExportDir(tempDir)
            startExport(outPath)
            // Set as soon as the export is started rather than waiting for onExportStart, so Back
            // can cancel it from this point.
            exporting = true
        }
    }

    /**
     * The exported project joins My videos: a folder under filesDir/my_story holding its
     * my_story.json and the preview as its thumbnail.
     */
    private fun saveStory(thumbnail: Bitmap?) {
        val component = ComponentFactory.instance.getStaticEditComponent()
        val storyDir = AppContextProvider.getApplication().filesDir.path + File.separator + "my_story" + File.separator + System.currentTimeMillis()
        try {
            component.saveStaticEditStoryConfig(storyDir, component.getMyStoryConfig()?.apply { thumbBitmap = thumbnail })
        } catch (e: IOException) {
            LogUtil.e("CombineExportHelper", "Story not saved: $e")
        }
    }

    private fun broadcastMediaScan(path: String) {
        val file = File(path)
        val uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        appContext.sendBroadcast(intent)
    }

    private fun cancelExport(): Boolean {
        LogUtil.i("CombineExportHelper", "Cancel export! $exporting")
        if (exporting) {
            playerManager?.cancelExport()
            // Released without success, so the codec is not freed here; only the callback, the
            // player and the bitmap are dropped.
            releaseExport()
            return true
        }
        return false
    }

    /**
     * success is true only when called from onExportFinish, and only then is the player destroyed
     * and its codec released. In every case the callback is detached and the player and preview
     * are forgotten, so export returns at once and showFirstFrame shows no image until prepare
     * runs again.
     */
    private fun releaseExport(success: Boolean = false) {
        exporting = false
        playerManager?.run {
            if (success) {
                onDestroy()
                releaseCodec()
            }
            setExportCallback(null)
        }
        playerManager = null
        previewBitmap = null
    }

    override fun getVideoResolution(): Point {
        // Falls back to Point(0, 1) when no player is prepared or the last export has been
        // released.
        return playerManager?.getSlideResolution() ?: Point(0, 1)
    }

    override fun showFirstFrame(imageView: ImageView) {
        imageView.setImageBitmap(previewBitmap)
    }

    override fun onBackPressed(): Boolean {
        val isExporting = isExporting()
        // While an export runs, Back cancels it and is consumed; otherwise false leaves normal
        // handling to the caller.
        return if (isExporting) {
            cancelExport()
            true
        } else {
            false
        }
    }
}
