/*
 * Keeps one user id per install in the private "user_info" SharedPreferences, reached through a
 * single shared instance.
 */
package com.cydelor.base

import android.content.Context
import com.cydelor.common.utils.AppContextProvider
import java.util.UUID

/** The install's user id: made once, kept in SharedPreferences. */
class UserInfoManager private constructor() {

    fun getUid(): String? {
        val sp = AppContextProvider.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE)
        // On the first call, when no id is stored, a random UUID is generated, saved with apply
        // and returned, and later calls read it back.
        return sp.getString("uid", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("uid", it).apply()
        }
    }

    companion object {
        private val INSTANCE = UserInfoManager()

        @JvmStatic
        fun getInstance(): UserInfoManager = INSTANCE
    }
}
