package com.cydelor.base.constance

import android.content.Context
import android.os.Environment
import java.io.File

object AppConstants {
    /** BaseEditActivity.getStatusBarHeightNotch() without a notch. */
    @JvmStatic
    val notchHeight: Int = AppPaths.initialIndex

    /** Where results are saved: the album directory (DCIM/<album name>), created when missing. */
    @JvmStatic
    fun getSaveDirPath(context: Context): String {
        val dir = try {
            File(AppPaths.getAlbumDirectory(context))
        } catch (e: Exception) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: context.filesDir, "album")
        }
        dir.mkdirs()
        return dir.absolutePath
    }
}
