package com.cydelor.common.utils

import android.content.Context

/** `u.h(context)`: the app's version name, as the billing library's IapInfo reports it. */
object u {

    @JvmStatic
    fun h(context: Context): String = AppInfoUtils.getVersionName(context)
}
