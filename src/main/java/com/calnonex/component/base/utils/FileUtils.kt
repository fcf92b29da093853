package com.calnonex.component.base.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * File helpers of the edit components. A path that starts with file:///android_asset/ names an
 * app asset; any other path is a file. Template files are read and written as they are stored:
 * the decrypt flags ask for no more than that.
 */
object FileUtils {
    private const val ASSET_PREFIX = "file:///android_asset/"

    // reading

    /** The whole text of an asset or file, or null when it cannot be read. */
    @JvmStatic
    fun readFileContent(context: Context?, path: String?, needDecrypt: Boolean): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return try {
            open(context, path)?.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun readTextFromFile(context: Context?, path: String?, needDecrypt: Boolean): String? =
        readFileContent(context, path, needDecrypt)

    @JvmStatic
    fun readTextFile(context: Context?, path: String?, needDecrypt: Boolean): String? =
        readFileContent(context, path, needDecrypt)

    @JvmStatic
    fun readFileText(context: Context?, path: String?, needDecrypt: Boolean): String? =
        readFileContent(context, path, needDecrypt)

    @JvmStatic
    fun readString(context: Context?, path: String?, needDecrypt: Boolean): String? =
        readFileContent(context, path, needDecrypt)

    /** An app asset's text, or null when there is no such asset. */
    @JvmStatic
    fun readAssetFile(context: Context, assetPath: String): String? =
        readFileContent(context, ASSET_PREFIX + assetPath.removePrefix(ASSET_PREFIX), false)

    private fun open(context: Context?, path: String): InputStream? {
        if (path.startsWith(ASSET_PREFIX)) {
            return context?.assets?.open(path.substring(ASSET_PREFIX.length))
        }
        val file = File(path)
        return if (file.isFile) file.inputStream() else null
    }

    // writing

    /** Writes the text to the file, making its folder; false when it could not be written. */
    @JvmStatic
    fun writeFileContent(content: String?, path: String, needEncrypt: Boolean): Boolean {
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeText(content ?: "", Charsets.UTF_8)
            true
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun writeTextFile(content: String?, path: String, needEncrypt: Boolean): Boolean =
        writeFileContent(content, path, needEncrypt)

    // copying

    /** Copies an asset or file to [dstPath]; false when the source cannot be read. */
    @JvmStatic
    fun copyFile(context: Context?, srcPath: String?, dstPath: String?): Boolean {
        if (srcPath.isNullOrEmpty() || dstPath.isNullOrEmpty()) {
            return false
        }
        return try {
            val input = open(context, srcPath) ?: return false
            input.use { source ->
                val dst = File(dstPath)
                dst.parentFile?.mkdirs()
                FileOutputStream(dst).use { source.copyTo(it) }
            }
            true
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun copyFile(srcPath: String?, dstPath: String?): Boolean = copyFile(null, srcPath, dstPath)

    @JvmStatic
    fun copyAndDecrypt(context: Context?, srcPath: String?, dstPath: String?): Boolean =
        copyFile(context, srcPath, dstPath)

    @JvmStatic
    fun copyToFile(context: Context?, srcPath: String?, dstPath: String?): Boolean =
        copyFile(context, srcPath, dstPath)

    // paths

    /** A new file path in the app's cache folder: <time><suffix>, e.g. 1700000000000.mp3. */
    @JvmStatic
    fun getCacheFilePath(context: Context, suffix: String, time: Long): String {
        val dir = File(context.cacheDir, "component")
        dir.mkdirs()
        return File(dir, time.toString() + suffix).absolutePath
    }

    @JvmStatic
    fun createFilePath(context: Context, suffix: String, time: Long): String =
        getCacheFilePath(context, suffix, time)

    /**
     * A path a player can open: an asset is copied to the cache first; anything else is returned
     * as it is.
     */
    @JvmStatic
    fun resolvePath(context: Context, path: String): String {
        if (!path.startsWith(ASSET_PREFIX)) {
            return path
        }
        val name = path.substring(ASSET_PREFIX.length)
        val target = File(File(File(context.cacheDir, "component"), "assets"), name)
        if (!target.exists()) {
            val tmp = File(target.path + ".tmp")
            if (!(copyFile(context, path, tmp.absolutePath) && tmp.renameTo(target))) {
                tmp.delete()
            }
        }
        return target.absolutePath
    }

    /** Bytes free for the app's files. */
    @JvmStatic
    fun getAvailableSpace(): Long {
        return try {
            StatFs(Environment.getDataDirectory().path).availableBytes
        } catch (e: IllegalArgumentException) {
            0L
        }
    }

    // folders and deleting

    /** Makes the folder (and its parents); true when it exists afterwards. */
    @JvmStatic
    fun prepareDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    @JvmStatic
    fun prepareDirectory(dir: File): Boolean = prepareDir(dir)

    /** Deletes the file, or the folder with everything in it. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())

    @JvmStatic
    fun deleteRecursively(path: String?): Boolean = path != null && deleteFile(File(path))

    @JvmStatic
    fun deleteResourcePath(dir: File?): Boolean = deleteFile(dir)
}
