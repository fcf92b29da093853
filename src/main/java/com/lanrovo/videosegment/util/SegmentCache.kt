/*
 * Stores Serializable objects on disk in a DiskLruCache, keyed by an MD5 of the file path, an
 * underscore and a trim value. The cache is opened in the init block under a "segment" directory,
 * with an 800 MiB limit and one value per entry. If opening fails, diskCache stays null, reads
 * return null and writes are skipped. close() nulls the cache, so later calls behave the same way.
 */
package com.lanrovo.videosegment.util

import android.content.Context
import android.os.Environment
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SegmentCache(context: Context, filePath: String?) {

    private var diskCache: DiskLruCache? = null

    private var keyPrefix: String = ""

    init {
        try {
            val cacheDir = getCacheFile(context)
            // Only the final factor is Long, but 800*1024 = 819200 fits in an Int, and multiplying
            // by 1024L gives 838860800 bytes.
            val cacheSize = 800 * 1024 * 1024.toLong()
            // DiskLruCache discards existing entries when the app version passed here differs from
            // the one recorded in its journal.
            diskCache = DiskLruCache.open(cacheDir, 2, 1, cacheSize)
            // A null path hashes "default", so all instances without a path share the same keys.
            keyPrefix = md5(filePath ?: "default")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun edit(key: String): DiskLruCache.Editor? {
        val diskLruCache = diskCache ?: return null
        return try {
            diskLruCache.edit(key)
        } catch (e1: IOException) {
            e1.printStackTrace()
            return null
        }
    }

    /**
     * 获取硬盘缓存的路径地址。
     *
     * @param context Context
     */
    private fun getCacheFile(context: Context): File {
        // The external cache is used when storage is mounted or not removable and the directory
        // exists. Otherwise the internal cache is used.
        val cachePath: String? = if (
                (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
                        !Environment.isExternalStorageRemovable()) && context.externalCacheDir != null) {
            context.externalCacheDir!!.path
        } else {
            context.cacheDir.path
        }
        return File(cachePath + File.separator + "segment")
    }

    /**
     * Returns 32 lowercase hex characters, or the input unchanged if MD5 is unavailable.
     */
    private fun md5(string: String): String {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("MD5")
            digest.reset()
            digest.update(string.toByteArray(Charset.forName("UTF-8")))
        } catch (ignored: NoSuchAlgorithmException) {
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        if (digest == null) return string

        val messageDigest = digest.digest()
        val hexString = StringBuffer()
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF undoes sign extension, so byte -1 gives "ff". Single digits are
            // zero-padded, so 10 gives "0a".
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            if (h.length == 1) {
                hexString.append("0")
            }
            hexString.append(h)
        }
        return hexString.toString()
    }

    private fun getSnapshot(key: String): DiskLruCache.Snapshot? {
        val diskLruCache = diskCache ?: return null

        return try {
            diskLruCache.get(key)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    }

    fun close() {
        val diskLruCache = diskCache
        diskLruCache?.close()
        diskCache = null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable?> readObject(trim: Long): T? {
        val key = keyPrefix + '_' + trim

        var objectInputStream: ObjectInputStream? = null
        try {
            val snapshot: DiskLruCache.Snapshot? = getSnapshot(key)
            if (snapshot != null) {
                val rawInput = snapshot.getInputStream(0)
                objectInputStream = if (rawInput != null) ObjectInputStream(rawInput) else null
            }

            val obj = objectInputStream?.readObject()
            return if (obj is Serializable) obj as? T else null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                objectInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun writeObject(trim: Long, data: Serializable) {
        val key = keyPrefix + '_' + trim
        var editor: DiskLruCache.Editor? = null
        var out: ObjectOutputStream? = null

        try {
            // DiskLruCache returns null when an edit of the same key is already in progress, so
            // the write is skipped.
            editor = edit(key)
            if (editor == null) return

            out = ObjectOutputStream(editor.newOutputStream(0))
            out.writeObject(data)
            out.flush()
            // The entry becomes readable only after commit. On an IOException, abort discards the
            // partial entry.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
            try {
                editor?.abort()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}
