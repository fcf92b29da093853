package com.cydelor.common.utils

import android.content.Context
import java.io.File

/** File, folder and asset helpers. */
object FileUtils2 {

    /** Copies [src] to [dst]; into it when [dst] is an existing folder. Throws on failure. */
    @JvmStatic
    fun copyFile(src: File, dst: File) {
        val target = if (dst.isDirectory) File(dst, src.name) else dst
        src.copyTo(target, overwrite = true)
    }

    @JvmStatic
    fun copyFile(srcPath: String, dstPath: String) = copyFile(File(srcPath), File(dstPath))

    /** Copies the asset [assetPath] to [dstPath]. */
    @JvmStatic
    fun copyAssets(context: Context, assetPath: String?, dstPath: String) {
        if (assetPath.isNullOrEmpty()) return
        val target = File(dstPath)
        target.parentFile?.mkdirs()
        context.assets.open(assetPath).use { input -> target.outputStream().use { input.copyTo(it) } }
    }

    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file?.deleteRecursively() ?: false

    @JvmStatic
    fun delete(file: File?): Boolean = deleteFile(file)

    @JvmStatic
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Name of the first file inside the folder [dirPath] (a downloaded resource), or "". */
    @JvmStatic
    fun getFileName(dirPath: String?): String {
        if (dirPath.isNullOrEmpty()) return ""
        return File(dirPath).listFiles()
            ?.filter { it.isFile && !it.name.startsWith(".") }
            ?.minByOrNull { it.name }
            ?.name ?: ""
    }

    /** Total bytes of the files under [dir]. */
    @JvmStatic
    fun getFolderSize(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0L
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    @JvmStatic
    fun formatSize(bytes: Long): String = FileSizeFormatter.format(bytes)

    /** A folder worth scanning for clean-up: not hidden and not the apps' private Android folder. */
    @JvmStatic
    fun shouldScan(dir: File): Boolean = !dir.name.startsWith(".") && dir.name != "Android"

    /** Text of the file at [path], or null when it can't be read. */
    @JvmStatic
    fun readFile(context: Context?, path: String?): String? = readText(path)

    @JvmStatic
    fun readFileToString(context: Context?, path: String?): String? = readText(path)

    @JvmStatic
    fun writeFile(content: String?, path: String) = write(content, path)

    @JvmStatic
    fun writeToFile(content: String?, path: String) = write(content, path)

    /** Text of the asset [assetPath]. */
    @JvmStatic
    fun readAssetsFile(context: Context, assetPath: String): String =
        context.assets.open(assetPath).bufferedReader().use { it.readText() }

    @JvmStatic
    fun readAssetText(context: Context, assetPath: String): String = readAssetsFile(context, assetPath)

    private fun readText(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        return if (file.isFile) file.readText() else null
    }

    private fun write(content: String?, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content ?: "")
    }
}
