/*
 * Creates, names, deletes and checks files, and picks app cache and files directories:
 * app-specific external storage is used when it is mounted or not removable, and internal storage
 * otherwise.
 */
package com.lanrovo.videobase.util

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    /**
     * 创建文件，可自动创建目录.
     *
     */
    fun createFile(filePath: String): File {
        val outputFile = File(filePath)
        try {
            // parentFile is null for a bare name, so the comparison with false skips mkdirs; a
            // parent that still does not exist makes createNewFile throw IOException.
            if (outputFile.parentFile?.exists() == false) {
                outputFile.parentFile?.mkdirs()
            }
            // An existing file is kept as it is, since the false return is ignored; on IOException
            // the trace is printed and the File is still returned.
            outputFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return outputFile
    }

    fun createTempFilePath(prefix: String, suffix: String, directory: File): String? {
        val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return try {
            // The timestamp keeps the prefix long enough for createTempFile; any failure, such as
            // a missing directory, yields null instead of a path.
            val tmpFile = File.createTempFile("${prefix}_${date}_", suffix, directory)
            tmpFile.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun deleteFile(path: String) {
        val file = File(path)
        val result = deleteQuietly(file)
        Log.d("AlbumViewModel", "deleteFile: path = $path $result")
    }

    fun fileExists(strFile: String): Boolean {
        return try {
            val f = File(strFile)
            f.exists()
        } catch (e: Exception) {
            false
        }
    }


    private fun deleteQuietly(file: File?): Boolean {
        // True when the file is absent or was deleted; a directory or a null file gives false.
        return file != null && (!file.exists() || file.isFile && file.delete())
    }

    fun getCacheDirectory(context: Context): File {
        val absolutePath: String
        // Even when this check passes, a null externalCacheDir falls through to the internal
        // cache.
        if ("mounted" == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                absolutePath = externalCacheDir.absolutePath
                return File("$absolutePath${File.separator}")
            }
        }
        absolutePath = context.cacheDir.absolutePath
        return File("$absolutePath${File.separator}")
    }


    fun getFilesDirectory(context: Context, type: String): File {
        val absolutePath: String
        if ("mounted" == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            val externalFilesDir = context.getExternalFilesDir(type)
            if (externalFilesDir != null) {
                absolutePath = externalFilesDir.absolutePath
                return File("$absolutePath${File.separator}")
            }
        }
        // The internal fallback adds type as a subdirectory, like getExternalFilesDir(type) does;
        // unlike that call, nothing here creates the directory.
        absolutePath = context.filesDir.absolutePath + File.separator + type
        return File("$absolutePath${File.separator}")
    }

    fun getFilterCacheDirectory(context: Context): File {
        return getFilesDirectory(context, "video_filter_cache")
    }
}
