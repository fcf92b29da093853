/*
 * Loads the image at each path with the screen size as its target size, finds the face rectangle,
 * crops to it and saves the crop as a JPEG, then returns the new path. If the crop is the same
 * bitmap object as the source, the original path is returned. If loading fails, or the crop is
 * null or recycled, the result is null.
 */
package com.calnonex.component.staticedit.maneger

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import com.lanrovo.compoent.cloudalgo.common.face.FaceDetector
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.BitmapUtil
import com.cydelor.mediabridgelib.util.ScreenSizeUtil
import java.io.File

/**
 * Resolver that replaces an image path with a face-cropped copy. Every path counts as valid.
 */
class FaceCutInterceptor(context: Context) : ResourceResolver {
    private val appContext: Context = context.applicationContext
    /**
     * Read once, on first use, and reused for every later path.
     */
    private val targetSize: Point by lazy {
        Point(
            ScreenSizeUtil.getScreenWidth(),
            ScreenSizeUtil.getScreenHeight()
        )
    }

    private fun matteFace(path: String): String? {
        // 按屏幕尺寸缩放加载图片
        val faceScaleSrcBitmap = BitmapUtil.loadScaledBitmap(path, targetSize.x, targetSize.y)
        var faceCroppedBitmap: Bitmap? = null
        if (faceScaleSrcBitmap != null && !faceScaleSrcBitmap.isRecycled) {
            // A detector is created and released on each call, so nothing is held between paths.
            val faceDetector = FaceDetector(appContext)
            val rect = faceDetector.detectFaceRect(faceScaleSrcBitmap)
            faceDetector.release()
            faceCroppedBitmap = BitmapUtil.cropBitmap(rect, faceScaleSrcBitmap)
            faceScaleSrcBitmap.recycle()
            // The source was recycled just above, so this check only compares references. When
            // cropBitmap handed back the source itself, no new file is written.
            if (faceScaleSrcBitmap == faceCroppedBitmap) {
                // 不抠脸成功
                return path
            }
            if (faceCroppedBitmap == null || faceCroppedBitmap.isRecycled) {
                return null
            }
            val resultPath =
                "${appContext.cacheDir.absolutePath}${File.separator}temp${File.separator}${System.currentTimeMillis()}.jpg"
            BitmapUtil.saveBitmap(faceCroppedBitmap, resultPath, Bitmap.CompressFormat.JPEG)
            // The bitmap has already been saved to disk, so the finally block frees it after the
            // path is chosen.
            try {
                Log.d("FaceCutInterceptor", "Face matting succeed!")
                return resultPath
            } finally {
                faceCroppedBitmap.recycle()
            }
        }
        // Reached when loading returned null or a bitmap that was already recycled.
        return null
    }

    override fun isValidPath(path: String): Boolean = true

    // A failed crop resolves to an empty path, which the task treats as no replacement.
    override fun resolvePath(path: String): String = matteFace(path) ?: ""
}
