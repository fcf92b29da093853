package com.cydelor.base.util

import android.content.Context
import android.os.Environment
import com.cydelor.common.utils.AppContextProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's folders (cache, downloads, resources, saved videos) and file copies. */
object FileUtil {
    /** A plain copy that keeps the source. */
    const val DEFAULT_COPY_MODE = 0

    /** A copy into the album (the caller has the media scanner list it). */
    const val albumType = 1

    @JvmStatic
    val defaultCopyMode: Int = DEFAULT_COPY_MODE

    private val videoExtensions = setOf("mp4", "3gp", "mkv", "mov", "webm", "avi", "m4v", "ts")

    @JvmStatic
    fun isVideo(path: String?): Boolean =
        path != null && File(path).extension.lowercase(Locale.US) in videoExtensions

    @JvmStatic
    fun getCachePath(context: Context): String = context.cacheDir.absolutePath

    @JvmStatic
    fun getDownloadDir(context: Context): String = dir(File(context.filesDir, "download"))

    @JvmStatic
    fun getResourceRootPath(context: Context): String = dir(File(context.filesDir, "resource"))

    @JvmStatic
    fun getResourceDir(context: Context): String = dir(File(getResourceRootPath(context), "music"))

    /** A new mp4 path in the app's video folder. */
    @JvmStatic
    fun createVideoPath(context: Context): String =
        File(dir(File(context.filesDir, "video")), "video_${stamp()}.mp4").absolutePath

    @JvmStatic
    fun createTempPath(): String =
        File(dir(File(AppContextProvider.getContext().cacheDir, "temp")), "temp_${stamp()}.mp4").absolutePath

    /** A new mp4 path in the album (DCIM/<app>), where saved videos go. */
    @JvmStatic
    fun newVideoPath(): String = File(albumDir(), "video_${stamp()}.mp4").absolutePath

    @JvmStatic
    fun newVideoSavePath(): String = newVideoPath()

    /** Copies src to dst (creating its folder); false when the copy fails. */
    @JvmStatic
    fun copyFile(context: Context?, src: String?, dst: String?, mode: Int): Boolean {
        if (src == null || dst == null) return false
        return try {
            val target = File(dst)
            target.parentFile?.mkdirs()
            File(src).copyTo(target, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun albumDir(): String {
        val context = AppContextProvider.getContext()
        val base = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: context.filesDir
        return dir(File(base, "VideoMaker"))
    }

    private fun stamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())

    private fun dir(file: File): String {
        file.mkdirs()
        return file.absolutePath
    }
}
