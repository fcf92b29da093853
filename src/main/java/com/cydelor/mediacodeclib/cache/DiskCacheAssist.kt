/*
 * Stores bitmaps as JPEG entries in a DiskLruCache whose entry names are MD5 hex digests of caller
 * keys, and decodes them back on read. readBitmap reads synchronously, and asyncReadBitmap runs it
 * on the IO dispatcher and reports the result on the main thread. Writes run one at a time on a
 * single-thread executor. A shared list of key hash codes drops a new write for a key while an
 * earlier write for it is pending. After each write, the cache is flushed if no write remains
 * queued, or closed if the writer has been shut down.
 */
package com.cydelor.mediacodeclib.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.cydelor.mediacodeclib.util.HashKeyUtils
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DiskCacheAssist(dir: String, appVersion: Int, valueCount: Int, maxSizeMB: Int) {

    private val tag = "DiskCacheAssist"

    private val diskLruCache by lazy {
        // Opened on first use; maxSizeMB is converted to bytes, so 121 gives 126,877,696.
        DiskLruCache.open(File(dir), appVersion, valueCount, (maxSizeMB * 1024 * 1024).toLong())
    }

    private val queueWriteTask by lazy {
        // Holds the hash codes of keys whose writes are queued or running, and serves both to skip
        // duplicate writes and to decide when to flush.
        CopyOnWriteArrayList<Int>()
    }

    private val writerExecutors by lazy {
        Executors.newSingleThreadExecutor()
    }

    private val uiScope by lazy {
        MainScope()
    }

    private val readerExecutor by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     *    不要在主线程调用此方法
     */
    fun readBitmap(key: String): Bitmap? {
        // Each key maps to a fixed name of 32 lowercase hex characters.
        val diskKey = HashKeyUtils.hashKeyForDisk(key)
        val snapshot = diskLruCache.get(diskKey)
        // A null snapshot means there is no entry for the key, so the method returns null; use
        // closes the snapshot after decoding.
        snapshot?.use {
            val start = System.currentTimeMillis()
            val bitmap =
                BitmapFactory.decodeStream(snapshot.getInputStream(0))
            Log.d(tag, "read bitmap cost ${System.currentTimeMillis() - start}")
            return bitmap
        }
        return null
    }

    /**
     * @param onSuccess 执行成功回调 ，默认空的回调.
     * @param onError 执行失败回调， 默认不做任何操作
     */
    fun asyncReadBitmap(
        key: String,
        onSuccess: (Bitmap) -> Unit = {},
        onError: (Exception) -> Unit = {}
    ) = uiScope.launch {

        var bitmap: Bitmap? = null
        var readError: Exception? = null
        // Only IOException is captured here; any other exception propagates out of the launched
        // coroutine.
        val readJob = async(Dispatchers.IO) {
            try {
                bitmap = readBitmap(key)
            } catch (e: IOException) {
                readError = e
            }
        }
        readJob.await()

        // If there is no bitmap and no captured error, for example when the entry is missing,
        // onError receives a NullPointerException.
        bitmap?.let {
            onSuccess(it)
        } ?: onError(readError ?: NullPointerException("null bitmap"))

    }

    /**
     * @param bitmap 要缓存的bitmap.
     * @param onWriteSuccess 写入成功的回调.
     *
     */
    fun writeBitmap(
        key: String,
        bitmap: Bitmap,
        onWriteSuccess: () -> Unit = {},
        onWriteFailed: (Exception) -> Unit = {}
    ) {
        val hashKey = key.hashCode()
        val diskKey = HashKeyUtils.hashKeyForDisk(key)
        // A second write for a key that is still pending returns without calling either callback.
        if (queueWriteTask.contains(hashKey)) {
            return
        } else {
            queueWriteTask.add(hashKey)
        }
        val onDone = {
            queueWriteTask.remove(hashKey)
            onWriteSuccess()
        }
        val onFailed = { e: Exception ->
            queueWriteTask.remove(hashKey)
            onWriteFailed(e)
        }
        // Closes the cache once the writer is shut down, otherwise flushes when no write is pending
        val onFlush: () -> Unit = {
            if (writerExecutors.isShutdown) {
                diskLruCache.close()
            } else if (queueWriteTask.size == 0) {
                val start = System.currentTimeMillis()

                diskLruCache.flush()

                val cost = System.currentTimeMillis() - start;

                Log.d(tag, "flush cost $cost ")
            }
        }
        // Writes from this instance run one after another on a single thread, so edits and flushes
        // do not interleave.
        writerExecutors.execute {
            try {
                var edit = diskLruCache.edit(diskKey)
                val output = edit.newOutputStream(0)
                // Writes at JPEG quality 100 to value index 0, the same index readBitmap reads
                // with getInputStream(0).
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                edit.commit()
                output.close()
                onDone()
            } catch (e: Exception) {
                onFailed(e)
            }
            // Runs after both success and failure, once the key has left the queue, so the last
            // write to finish triggers the flush.
            onFlush()
        }
    }
}
