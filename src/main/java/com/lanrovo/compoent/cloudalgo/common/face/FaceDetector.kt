package com.lanrovo.compoent.cloudalgo.common.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.lanrovo.facedetect.FaceDetectEngine

/**
 * Finds the face to crop a photo to: the largest face the engine finds, or an empty rect when
 * there is none.
 */
class FaceDetector(private val context: Context) {
    @Volatile
    private var released = false

    fun detectFaceRect(bitmap: Bitmap?): Rect {
        if (released) return Rect()
        val info = FaceDetectEngine.detectFace(context, bitmap)
        return info.faceRects.maxByOrNull { it.width() * it.height() } ?: Rect()
    }

    fun release() {
        released = true
    }
}
