package com.cydelor.common.utils

/** Debug-level log line (LogUtil.d). */
object DebugLog {

    @JvmStatic
    fun log(tag: String?, msg: Any?) = LogUtil.d(tag, msg)
}
