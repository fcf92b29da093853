package com.android.library.common.billinglib

import android.util.Log

enum class LogLevel { DEBUG, INFO, NONE }

/**
 * Billing log, written to logcat under one tag; setLogLevel hides the lower levels.
 */
class Logger {
    private var level = LogLevel.INFO

    fun setLogLevel(logLevel: LogLevel) {
        level = logLevel
    }

    fun debug(msg: String) {
        if (level == LogLevel.DEBUG) Log.d(TAG, msg)
    }

    fun info(msg: String) {
        if (level != LogLevel.NONE) Log.i(TAG, msg)
    }

    private companion object {
        const val TAG = "Billing"
    }
}
