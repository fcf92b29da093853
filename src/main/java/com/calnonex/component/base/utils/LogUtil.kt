/*
 * Sends debug, warning and error messages to android.util.Log with the caller's tag; a null
 * message is logged as empty.
 */
package com.calnonex.component.base.utils

import android.util.Log

/**
 * Logging of the edit components.
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
