/*
 * Always hands back a FaceDetectorImpl typed only as the FaceDetector interface.
 */
package com.cydelor.base.view.aiface

import android.content.Context

object FaceDetectorFactory {
    fun createFaceDetector(context: Context): FaceDetector {
        return FaceDetectorImpl(context)
    }
}
