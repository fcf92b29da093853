package com.cydelor.common.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import java.io.File

/** File copy, delete and write helpers on paths. */
object FileUtils {

    /** Copies [srcPath] to [dstPath], creating the target's folders. False when the copy fails. */
    @JvmStatic
    fun copyFile(srcPath: String?, dstPath: String?): Boolean {
        if (srcPath.isNullOrEmpty() || dstPath.isNullOrEmpty()) return false
        return try {
            val src = File(srcPath)
            if (!src.isFile) return false
            src.copyTo(File(dstPath), overwrite = true)
            true
        } catch (e: Exception) {
            LogUtil.e("FileUtils", "copyFile $srcPath -> $dstPath failed: $e")
            false
        }
    }

    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun deleteRecursively(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return File(path).deleteRecursively()
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return File(path).delete()
    }

    @JvmStatic
    fun deleteFile(file: File?): Boolean = file?.delete() ?: false

    @JvmStatic
    fun isExistingFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** Free bytes on the data partition. */
    @JvmStatic
    fun getAvailableSpace(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    /** Creates the folder that will hold [path]. */
    @JvmStatic
    fun ensureParentDir(path: String?) {
        if (path.isNullOrEmpty()) return
        File(path).parentFile?.mkdirs()
    }

    @JvmStatic
    fun writeStringToFile(path: String, content: String?) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content ?: "")
    }

    /** The file path behind a file:// or MediaStore content:// uri, or null. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && it.moveToFirst()) it.getString(column) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
