package com.cydelor.common.utils

import android.content.Context

/** App version code as an Int. */
object AppUtils {

    @JvmStatic
    fun getVersionCode(context: Context): Int = AppInfoUtils.versionCode(context).toInt()
}
