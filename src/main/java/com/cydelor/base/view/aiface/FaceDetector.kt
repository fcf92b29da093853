/*
 * Detector contract: detectFace takes a bitmap, returns an Int; destroy frees it.
 */
package com.cydelor.base.view.aiface

import android.graphics.Bitmap

interface FaceDetector {
    fun detectFace(bitmap: Bitmap): Int
    fun destroy()
}
