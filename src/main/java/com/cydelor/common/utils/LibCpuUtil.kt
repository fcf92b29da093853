/*
 * Tells whether the calling thread is the main thread by comparing loopers.
 */
package com.cydelor.common.utils

import android.os.Looper

object LibCpuUtil {

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
