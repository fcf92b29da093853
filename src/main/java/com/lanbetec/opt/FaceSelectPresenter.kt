package com.lanbetec.opt

import android.app.Activity
import android.graphics.Bitmap

/** The face page's side of photo picking: face counting, the user's verification, photo preparing. */
interface FaceSelectPresenter {

    /** Number of faces found in the bitmap. */
    fun detectFaceCount(activity: Activity, bitmap: Bitmap): Int

    /** Told after a photo failed the face check. */
    fun onDetectFailed()

    fun isVerified(): Boolean

    /** Verifies the user with this photo, then calls onFailed or onVerified. */
    fun verify(path: String, onFailed: () -> Unit, onVerified: () -> Unit)

    /** True when the page checks faces straight away, without preparing the photo first. */
    fun isFaceMode(): Boolean

    /** Prepares the picked photo, then calls onFailed or onPrepared. */
    fun preparePhoto(path: String?, onFailed: () -> Unit, onPrepared: () -> Unit)
}
