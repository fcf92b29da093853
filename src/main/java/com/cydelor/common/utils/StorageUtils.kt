package com.cydelor.common.utils

import android.os.Build

object StorageUtils {

    /**
     * True where scoped storage (Android 10+) keeps other apps from reading the app's file, so a
     * video must be saved to shared storage before it is shared.
     */
    @JvmStatic
    fun needsSaveVideo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
