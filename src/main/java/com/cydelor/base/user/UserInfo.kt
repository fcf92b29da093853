package com.cydelor.base.user

/** The user's index for the face tasks (0 = unknown). */
object UserInfo {
    @JvmStatic
    var userIndex: Int = 0
}
