package com.cydelor.common.push.util

import android.os.Build

object SystemUtils {

    /** True on Xiaomi devices (their notification shade needs its own layout). */
    @JvmStatic
    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
