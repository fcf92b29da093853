/*
 * Each download unpacks into a ".part" folder next to the target and moves it into place only once
 * top.png has arrived. A pack left half-done therefore never counts as finished. The check, the
 * network call and the callback all run in one IO coroutine of the caller's scope.
 */
package com.cydelor.home.promotion

import android.content.Context
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches a promotion's picture pack (top.png, center.png, bottom.png, social.png in one zip) and
 * unpacks it once into files/promotion/<id>; a pack already there is used as it is. The callback
 * runs on a background thread.
 */
class BeatPromotionPicDownload(private val scope: CoroutineScope) {

    interface DownloadCallback {
        fun onSuccess(path: String)
        fun onFailed()
    }

    fun download(context: Context, id: String, zipUrl: String, callback: DownloadCallback) {
        val dir = File(context.filesDir, "promotion${File.separator}$id")
        scope.launch(Dispatchers.IO) {
            // top.png is the marker of a finished pack; when it exists, no request is made.
            if (File(dir, "top.png").isFile || fetch(zipUrl, dir)) {
                callback.onSuccess(dir.absolutePath)
            } else {
                callback.onFailed()
            }
        }
    }

    private fun fetch(url: String, dir: File): Boolean {
        // Sibling of the target, e.g. files/promotion/7 unpacks into files/promotion/7.part.
        val tmp = File(dir.path + ".part")
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return false
                // Clears leftovers of an earlier failed run before unpacking.
                tmp.deleteRecursively()
                tmp.mkdirs()
                ZipInputStream(body.byteStream()).use { zip ->
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        if (entry.isDirectory) continue
                        // Only the last path segment is kept, so "pack/top.png" lands as
                        // .part/top.png and folders inside the zip are flattened.
                        File(tmp, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                    }
                }
                // The steps run in order and the first false ends the chain: top.png must exist,
                // then the old target is deleted, then the new folder is renamed over it.
                File(tmp, "top.png").isFile && dir.deleteRecursively() && tmp.renameTo(dir)
            }
        } catch (e: IOException) {
            LogUtil.e(TAG, "promotion pack $url: $e")
            dir.deleteRecursively()
            tmp.deleteRecursively()
            false
        }
    }

    companion object {
        private const val TAG = "BeatPromotionPicDownload"

        /**
         * One client for every instance, so connections are shared between downloads.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
