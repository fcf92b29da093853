/*
 * True only on the main thread; a thread without a looper gets false.
 */
package com.cydelor.base.event.analytics

import android.os.Looper

object ThreadChecker {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
