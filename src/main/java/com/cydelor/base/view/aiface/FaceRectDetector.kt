package com.cydelor.base.view.aiface

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.lanrovo.facedetect.FaceDetectEngine

/**
 * Finds the face an AI face upload is cropped to: the largest face in the bitmap, or null when
 * there is none (the image is then used uncropped).
 */
class FaceRectDetector(context: Context) {
    private val appContext = context.applicationContext

    @Volatile
    private var destroyed = false

    fun detectFaceRect(bitmap: Bitmap): Rect? {
        if (destroyed) return null
        return FaceDetectEngine.detectFace(appContext, bitmap).faceRects.maxByOrNull { it.width() * it.height() }
    }

    fun destroy() {
        destroyed = true
    }
}
