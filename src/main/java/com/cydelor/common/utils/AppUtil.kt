package com.cydelor.common.utils

import android.content.Context

/** App version name (same as AppInfoUtils.getVersionName). */
object AppUtil {

    @JvmStatic
    fun getVersionName(context: Context): String = AppInfoUtils.getVersionName(context)
}
