/*
 * Rejects rapid repeat clicks app-wide using one shared timestamp. A call returns true and records
 * its time unless it falls within 500 ms of the last accepted call; rejected calls leave the
 * timestamp unchanged.
 */
package com.selvedex.subscribe.util

import com.cydelor.common.utils.LogUtil

object DoubleClickUtil {

    // 按钮防连续点击时间戳
    private var lastClickTime: Long = 0

    // 防连续点击的间隔时间(毫秒)
    private var intervalMillis: Int = 500

    fun isNotDoubleClick(): Boolean {
        val curClickTime = System.currentTimeMillis()
        LogUtil.log("DoubleClickUtil", "${(curClickTime - lastClickTime) < intervalMillis}" + "")
        if (curClickTime - lastClickTime < intervalMillis) {
            return false
        }
        lastClickTime = curClickTime
        return true
    }

}
