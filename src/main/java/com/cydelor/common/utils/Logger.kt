package com.cydelor.common.utils

/** Debug-level log line of any value (LogUtil.d). */
object Logger {

    @JvmStatic
    fun d(tag: String?, msg: Any?) = LogUtil.d(tag, msg)
}
