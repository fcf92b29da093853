/*
 * Crops the face from an image before an AI client uploads it, as a ResourceResolver that accepts
 * every path. resolvePath decodes the image at screen size, finds the face rectangle, crops to it
 * and writes the crop as a JPEG into the cache temp folder, returning that new path. An uncropped
 * result keeps the original path and any failure gives an empty string.
 */
package com.cydelor.base.view.aiface

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.CacheHelper
import com.cydelor.common.utils.ScreenUtils
import java.io.File

class FaceCutInterceptor(context: Context) : ResourceResolver {

    private val appContext = context.applicationContext

    /**
     * Screen size is read once, on first decode, and bounds the decoded bitmap.
     */
    private val targetSize: Point by lazy {
        Point(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    /**
     * The face-cropped copy; a failed crop gives an empty path, which the task treats as no
     * replacement.
     */
    override fun resolvePath(path: String): String = cutFace(path) ?: ""

    /**
     * Accepts every path, so resolvePath always runs.
     */
    override fun isValidPath(path: String): Boolean = true

    /**
     * 裁剪人脸区域并保存到缓存目录，返回新的图片路径
     */
    private fun cutFace(path: String): String? {
        // A failed decode yields null, which resolvePath turns into "".
        return CacheHelper.decodeBitmap(path, targetSize.x, targetSize.y)?.run {
            (!isRecycled).takeIf { it } ?: return@run null
            // A new detector is made and destroyed on each call, so no detector state carries over
            // between images.
            val faceDetector = FaceRectDetector(appContext)
            val faceRect = faceDetector.detectFaceRect(this)
            faceDetector.destroy()
            val detectBitmap = CacheHelper.cropBitmap(faceRect, this)
            recycle()
            // 未发生裁剪，沿用原图路径
            if (this == detectBitmap) {
                return path
            }
            detectBitmap?.run {
                (!isRecycled).takeIf { it } ?: return@run null
                // The millisecond timestamp names the file, so two crops in the same millisecond
                // share a path.
                val originPhotoSavePath = "${appContext.cacheDir.absolutePath}${File.separator}temp${File.separator}${System.currentTimeMillis()}.jpg"
                CacheHelper.saveBitmap(detectBitmap, originPhotoSavePath, Bitmap.CompressFormat.JPEG)
                try {
                    Log.d("FaceCutInterceptor", "Face matting succeed!")
                    // The finally recycles the crop after the return value is set, since the
                    // bitmap is already saved.
                    return originPhotoSavePath
                } finally {
                    recycle()
                }
            }
        }
    }
}
