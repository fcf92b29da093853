/*
 * Helpers of the AI cloud tasks, many with alias names that only forward. The sign aliases all
 * hash the text the caller passes in, so assembling key and time is up to the caller. Cached
 * values are stored as Gson JSON, so a value reads back only through getCache with a class Gson
 * can map that JSON to. Multipart parts, the app version, unzipping and the BitmapUtil forwards
 * share nothing with the cache.
 */
package com.cydelor.ai.common

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Shared helpers of the AI cloud tasks: request signing (MD5 of key + time), the upload cache
 * (uploaded URL per file hash, kept as JSON in the "ai_task_cache" preferences), multipart file
 * parts, and file utilities.
 */
object CacheHelper {

    private const val PREFERENCES = "ai_task_cache"

    private val gson = Gson()

    fun getStringMd5(text: String): String = md5(text.toByteArray())

    /**
     * Each of the 16 digest bytes becomes two lowercase hex digits, so every hash is 32 characters
     * long.
     */
    private fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Request signature: MD5 of the key followed by the timestamp. */
    fun makeSign(text: String): String = getStringMd5(text)

    fun sign(text: String): String = makeSign(text)

    fun generateSign(text: String): String = makeSign(text)

    fun encrypt(text: String): String = makeSign(text)

    /** MD5 of the file's content, the key of its cached upload. */
    fun getFileHash(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            // Reads 8 KiB at a time, so large files never sit whole in memory. use closes the
            // stream even when a read fails, and that failure propagates to the caller.
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    fun computeHash(file: File): String = getFileHash(file)

    fun getFileCacheKey(file: File): String = getFileHash(file)

    fun cacheKey(file: File): String = getFileHash(file)

    fun getFileMd5(file: File): String = getFileHash(file)

    fun putCache(context: Context, key: String, value: Any) {
        // apply writes to disk later, but SharedPreferences updates its in-memory map at once, so
        // a getCache right after already sees the value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(key, gson.toJson(value)).apply()
    }

    fun put(context: Context, key: String, value: Any) = putCache(context, key, value)

    fun saveCache(context: Context, key: String, value: Any) = putCache(context, key, value)

    fun save(context: Context, key: String, value: Any) = putCache(context, key, value)

    fun writeCache(context: Context, key: String, value: Any) = putCache(context, key, value)

    fun <T> getCache(context: Context, key: String?, clazz: Class<T>): T? {
        // A null or empty key reads as no entry, so a caller holding no key gets null instead of
        // an error.
        if (key.isNullOrEmpty()) return null
        val json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null)
            ?: return null
        // A stored value that Gson cannot parse into clazz also reads as absent instead of
        // throwing.
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> get(context: Context, key: String?, clazz: Class<T>): T? = getCache(context, key, clazz)

    fun <T> load(context: Context, key: String?, clazz: Class<T>): T? = getCache(context, key, clazz)

    fun <T> readCache(context: Context, key: String?, clazz: Class<T>): T? = getCache(context, key, clazz)

    fun removeCache(context: Context, key: String?) {
        if (key.isNullOrEmpty()) return
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    fun remove(context: Context, key: String?) = removeCache(context, key)

    /** A multipart part of the file under the field name, sent with the given file name. */
    fun createFilePart(path: String, name: String, fileName: String): MultipartBody.Part {
        val file = File(path)
        val body = file.asRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(name, fileName, body)
    }

    /**
     * createPart and buildPart return null for a missing file, while createFilePart and
     * createMultipartPart build a part regardless.
     */
    fun createPart(path: String, name: String, fileName: String): MultipartBody.Part? =
        if (File(path).exists()) createFilePart(path, name, fileName) else null

    fun createMultipartPart(path: String, name: String, fileName: String): MultipartBody.Part =
        createFilePart(path, name, fileName)

    fun buildPart(path: String, name: String): MultipartBody.Part? =
        if (File(path).exists()) createFilePart(path, name, File(path).name) else null

    fun getAppVersion(context: Context): String = try {
        // An unknown package and an absent version name both give an empty string.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    fun getVersionName(context: Context): String = getAppVersion(context)

    /** Unpacks the zip into dir; entries that would leave dir are skipped. */
    fun unzip(zipPath: String, dir: String): Boolean = try {
        // The canonical form resolves "." and ".." segments, so each target can be checked by
        // plain string prefix.
        val base = File(dir).canonicalFile
        ZipInputStream(File(zipPath).inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val target = File(base, entry.name).canonicalFile
                // The trailing separator in the prefix keeps out entries that resolve to the base
                // itself or to a sibling sharing its prefix, such as "out2" beside base "out".
                if (!target.path.startsWith(base.path + File.separator)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // An existing file at the target is overwritten, and copyTo reads only the
                    // current entry.
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
            }
        }
        // A failure partway returns false and leaves the entries unpacked so far in place.
        true
    } catch (e: Exception) {
        false
    }

    fun decodeBitmap(path: String, maxWidth: Int, maxHeight: Int): Bitmap? =
        BitmapUtil.loadScaledBitmap(path, maxWidth, maxHeight)

    fun cropBitmap(rect: Rect?, bitmap: Bitmap): Bitmap = BitmapUtil.cropBitmap(rect, bitmap)

    fun saveBitmap(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat): Boolean =
        BitmapUtil.saveBitmap(bitmap, path, format)
}
