package com.cydelor.common.utils

import android.os.Environment
import java.io.File

object SavePathUtils {

    /** The camera folder of the shared storage (DCIM/Camera), created when missing. */
    @JvmStatic
    fun getCameraSavePath(): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        return dir.absolutePath
    }
}
