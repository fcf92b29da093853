package com.cydelor.base.view.aiface

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.facedetect.FaceDetectEngine

/** Counts the faces in a photo (the gallery's face filter); 0 once destroyed. */
class FaceDetectorImpl(context: Context) : FaceDetector {
    private val appContext = context.applicationContext

    @Volatile
    private var destroyed = false

    override fun detectFace(bitmap: Bitmap): Int {
        if (destroyed) return 0
        return FaceDetectEngine.detectFace(appContext, bitmap).faceCount
    }

    override fun destroy() {
        destroyed = true
    }
}
