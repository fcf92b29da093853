package com.cydelor.base.user

import com.cydelor.base.manager.PurchaseManager

/** What the cloud tasks are told about the user: level (1 = VIP) and gender index (0 = unknown). */
object UserManager {
    @JvmStatic
    fun getUserLevel(): Int = if (PurchaseManager.isVip(false)) 1 else 0

    @JvmStatic
    fun getGender(): Int = UserInfo.userIndex
}
