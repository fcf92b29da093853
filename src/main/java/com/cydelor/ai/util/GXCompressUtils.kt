/*
 * Compresses an image in the background and records where the compressed copy lives in a cache
 * keyed by the MD5 of the source path. A launched coroutine first looks up the cache record. If
 * the record is fresh and its file still exists, the work stops. Otherwise it removes any stale
 * record, runs Compressor under size and format limits, and stores a new record with the current
 * time. Nothing is returned to the caller, so the compressed path is read later through
 * CacheHelper with the same key.
 */
package com.cydelor.ai.util

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.cydelor.ai.aigc.CacheCompressData
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.compressor.Compressor
import com.cydelor.ai.compressor.constraint.setFormat
import com.cydelor.ai.compressor.constraint.setMaxSize
import com.cydelor.ai.compressor.constraint.setSize
import com.cydelor.common.utils.LogUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GXCompressUtils {
    val tag = "GXCompressUtils"

    fun compressImage(
        context: Context,
        imagePath: String,
        maxWidth: Int = 1280,
        maxHeight: Int = 1280,
        maxSize: Long = 1024 * 1024
    ) {
        // A new, unretained scope on the main dispatcher, so the caller cannot await or cancel
        // this work.
        CoroutineScope(Dispatchers.Main).launch {
            // The key is the MD5 of the path string, not of the file contents, so a file replaced
            // at the same path still matches the old record.
            var data = CacheHelper.getCache(
                context,
                CacheHelper.getStringMd5(imagePath),
                CacheCompressData::class.java
            )
            if (data != null) {
                LogUtil.c(tag, " compress has cache:${data.path}" + ",md5:" + CacheHelper.getStringMd5(imagePath))
                if (File(data.path).exists()) {
                    LogUtil.c(tag, " compress file is exists：" + data.path)
                } else {
                    LogUtil.c(tag, " compress file not found：" + data.path)
                }
            } else {
                LogUtil.c(tag, " compress no cache:" + ",md5:" + CacheHelper.getStringMd5(imagePath))

            }
            // a cached result is reused for 12 hours
            if (data != null && System.currentTimeMillis() - data.t < 12 * 60 * 60 * 1000 && !TextUtils.isEmpty(
                    data.path
                ) && File(data.path).exists()
            ) {
                // Example: a record stamped 13 hours ago fails the age check, whereas one stamped
                // 2 hours ago with an existing file returns here.
                LogUtil.c(tag, "find compress image")
                return@launch
            }

            // Reaching here with a record means it is stale, has an empty path, or points at a
            // missing file.
            if (data != null) {
                LogUtil.c(tag, "expire,delete compress file")
                CacheHelper.removeCache(context, CacheHelper.getStringMd5(imagePath))
            }

            // Limits the output to at most maxWidth by maxHeight, JPEG, and about maxSize bytes (1
            // MiB by default).
            val compressedImage = Compressor.compress(
                context,
                File(imagePath)
            ) {
                setSize(maxWidth, maxHeight)
                setFormat(Bitmap.CompressFormat.JPEG)
                setMaxSize(maxSize)
            }

            // The timestamp written here is what the age check compares against on the next call.
            CacheHelper.putCache(
                context,
                CacheHelper.getStringMd5(imagePath),
                CacheCompressData(
                    compressedImage.absolutePath,
                    CacheHelper.getStringMd5(imagePath),
                    System.currentTimeMillis()
                )
            );

        }


    }
}
