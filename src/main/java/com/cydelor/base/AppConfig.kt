package com.cydelor.base

import com.cydelor.base.manager.PurchaseManager

/**
 * App-wide settings read by the AI portrait screens: the user's VIP state, today's portrait count
 * and its daily limit (stored by AppSpUtils), and the server's normal/speed mode switch.
 */
object AppConfig {

    @JvmStatic
    fun isVip(def: Boolean): Boolean = PurchaseManager.isVip(def)

    @JvmStatic
    fun getRoopCount(): Int = AppSpUtils.getRoopCount()

    @JvmStatic
    fun setRoopCount(count: Int) = AppSpUtils.setRoopCount(count)

    @JvmStatic
    fun getRoopCountLimit(): Int = AppSpUtils.getRoopCountLimit()

    @JvmStatic
    fun isNormalMode(def: Boolean): Boolean = AppSpUtils.isNormalMode(def)
}
