package com.cydelor.base.util

import android.content.Context
import android.os.Environment
import com.cydelor.base.other.MediaScannerHelper
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Pictures saved for the user: a path in the gallery folder, the copy there, and a scratch path. */
object StorageUtil {
    private const val TAG = "StorageUtil"

    /** The gallery folder saved pictures go to, relative to the shared storage. */
    @JvmField
    val SAVE_DIR: String = Environment.DIRECTORY_DCIM + File.separator + "VideoMaker"

    /** A new picture path in [SAVE_DIR]; its folder is made. */
    @JvmStatic
    fun createSavePath(): String = File(galleryDir(SAVE_DIR), "IMG_${stamp()}.png").absolutePath

    /**
     * Copies [srcPath] to [dstPath] (a new file in [saveDir] when empty) and has the media scanner
     * list it. Returns the saved path, or null when the copy failed.
     */
    @JvmStatic
    fun saveToGallery(context: Context, srcPath: String, dstPath: String?, saveDir: String, mimeType: String?): String? {
        val target = if (dstPath.isNullOrEmpty()) File(galleryDir(saveDir), File(srcPath).name) else File(dstPath)
        return try {
            target.parentFile?.mkdirs()
            File(srcPath).copyTo(target, overwrite = true)
            MediaScannerHelper(context).scanFile(target, mimeType)
            target.absolutePath
        } catch (e: Exception) {
            LogUtil.e(TAG, "saveToGallery $srcPath failed: $e")
            null
        }
    }

    /** A new picture path in the app's cache, for a file made before it is saved. */
    @JvmStatic
    fun getCachePath(context: Context): String =
        File(File(context.cacheDir, "save").apply { mkdirs() }, "IMG_${stamp()}.png").absolutePath

    private fun galleryDir(saveDir: String): File =
        File(Environment.getExternalStorageDirectory(), saveDir).apply { mkdirs() }

    private fun stamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
}
