/*
 * Passes four level names on to LogUtil's short forms; a null tag falls back to LogUtil's default
 * tag.
 */
package com.cydelor.common.utils

/** Logging by level name, through LogUtil. */
object LogUtils {

    @JvmStatic
    fun verbose(tag: String?, msg: Any?) = LogUtil.v(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: Any?) = LogUtil.d(tag, msg)

    @JvmStatic
    fun warn(tag: String?, msg: Any?) = LogUtil.w(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?) = LogUtil.e(tag, msg)
}
