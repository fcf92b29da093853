package com.cydelor.common.ui.utils

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

object CameraUtils {

    /** Request code the gallery's onRequestPermissionsResult handles as the camera request. */
    const val REQUEST_CAMERA = 1

    @JvmStatic
    fun requestCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
    }
}
