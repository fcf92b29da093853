/*
 * Starts an image-customization request for a task, choosing between uploading images first or
 * sending the request straight away. In sync mode each source image is checked for existence,
 * compressed to JPEG within the given size and byte limits, and optionally swapped for a path
 * returned by the callback. Each resulting file is then looked up in a 12-hour URL cache. Files
 * without a fresh URL are uploaded through uploadFaceImage; otherwise the cached URLs, or in async
 * mode the original strings, are written into param before requestAIGCCustomize. The task's files
 * and imagePairs lists are appended to in matching file order.
 */
package com.cydelor.ai.aigc.customize

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.aigc.CacheData
import com.cydelor.ai.common.CacheHelper
import com.cydelor.ai.compressor.Compressor
import com.cydelor.ai.compressor.constraint.format
import com.cydelor.ai.compressor.constraint.maxBytes
import com.cydelor.ai.compressor.constraint.size
import java.io.File
import okhttp3.MultipartBody

internal suspend fun AIGCCustomizeTask.startRequest(
    param: CustomizeParam,
    isAsync: Boolean,
    originImages: List<String>?,
    compressWidth: Int,
    compressHeight: Int,
    compressMaxBytes: Long
) {
    // An invalid param skips all image handling and still sends the customize request in state 3,
    // with whatever imageUrls param already holds.
    if (!isParamValid(param)) {
        setState(3)
        progressListener?.invoke(status, this)
        mService.requestAIGCCustomize(context, userId, outputPath!!, param)
        return
    }
    // Stays empty in async mode, which routes execution to the request branch at the end.
    val uploadImages = mutableListOf<Pair<String, String>>() // cacheKey, filePath
    if (!isAsync) {
        // In sync mode originImages must be non-null, or the !! throws; files are appended to the
        // task's existing list, not cleared.
        for (image in originImages!!) {
            files.add(File(image))
        }
        setState(1)
        progressListener?.invoke(status, this)
        callback?.onStart()
        if (status == 8) {
            // The task may have ended in the meantime
            return
        }
        for (index in files.indices) {
            val file = files[index]
            // One missing file fails the whole task with -1, even if earlier entries were already
            // replaced by compressed copies.
            if (!file.exists()) {
                handleTaskError(-1, "file does not exist!")
                return
            }
            val compressFile = Compressor.compress(context, file) {
                size(compressWidth, compressHeight)
                format(Bitmap.CompressFormat.JPEG)
                maxBytes(compressMaxBytes)
            }
            // Replacing in place keeps each file at the index of its source image.
            files[index] = compressFile
        }
        if (status == 8) {
            // The task may have ended in the meantime
            return
        }
        val replaceFilesPath =
            callback?.mapPaths(
                files.map { it.absolutePath }
            )
        if (replaceFilesPath != null) {
            // Each index replaces only the file at the same index. Empty paths or nonexistent
            // files leave the compressed file in place, and the returned list must not be longer
            // than files.
            for (i in replaceFilesPath.indices) {
                val newFilePath = replaceFilesPath[i]
                if (!TextUtils.isEmpty(newFilePath)) {
                    val newFile = File(newFilePath)
                    if (newFile.exists()) {
                        files[i] = newFile
                    }
                }
            }
        }

        for (file in files) {
            val cacheKey = CacheHelper.cacheKey(file) + "_fusion"
            val cacheData = CacheHelper.getCache(context, cacheKey, CacheData::class.java)
            // An entry is reused only if it is under 12 hours old (43,200,000 ms) and has a URL.
            // For example, an entry saved 13 hours ago is removed and the file is queued for
            // upload.
            if (cacheData == null || System.currentTimeMillis() - cacheData.t >= 12 * 3600 * 1000L
                || TextUtils.isEmpty(cacheData.url)
            ) {
                cacheData?.let {
                    CacheHelper.removeCache(context, cacheKey)
                }
                uploadImages.add(Pair(cacheKey, file.absolutePath))

                // An empty URL placeholder keeps imagePairs aligned with files by position.
                imagePairs.add(Pair(cacheKey, ""))
            } else {
                imagePairs.add(Pair(cacheKey, cacheData.url))
            }
        }
    }

    if (uploadImages.size > 0) {
        val multiParts = mutableListOf<MultipartBody.Part>()
        for (pair in uploadImages) {
            try {
                val multiPartFile = CacheHelper.createFilePart(pair.second, "files", pair.first)
                multiParts.add(multiPartFile)
            } catch (ignore: NullPointerException) {
                continue
            }
        }
        if (multiParts.isEmpty()) {
            Log.e("AIGCCustomizeTask", "AIGCCustomizeTask::Error! fun->requestAIGC params error, finish")
            handleTaskError(-1, "internal error!")
            return
        }

        setState(2)
        progressListener?.invoke(status, this)
        callback?.onOutputsReady(originImages, files.map { it.absolutePath })
        callback?.onEvent("AIface_loadingPage_upload")
        // No customize request is sent on this path.
        mService.uploadFaceImage(context, userId, outputPath, multiParts)

    } else {
        setState(3)
        progressListener?.invoke(status, this)
        // This branch is reached in sync mode only when every file had a cached URL, so each entry
        // here is non-empty.
        val urls = if (isAsync) originImages else imagePairs.map { it.second }
        callback?.onResultsReady(originImages, files.map { it.absolutePath }, urls)
        param.setImageUrls(urls)
        mService.requestAIGCCustomize(context, userId, outputPath!!, param)
    }
}
