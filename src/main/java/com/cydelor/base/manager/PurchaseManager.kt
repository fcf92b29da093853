package com.cydelor.base.manager

import android.content.Context
import android.content.SharedPreferences
import com.cydelor.common.utils.AppContextProvider

/**
 * The user's purchase state. Unpaid until a billing result sets it (setPaid, setSubscribed,
 * setSubscribeSuccess); the state is kept in SharedPreferences so it survives a restart.
 */
class PurchaseManager private constructor() {

    companion object {
        private const val SP_NAME = "purchase_state"
        private const val KEY_PAID = "is_paid"
        private const val KEY_SUBSCRIBED = "is_subscribed"

        @JvmStatic
        val instance: Companion
            get() = this

        private fun sp(): SharedPreferences =
            AppContextProvider.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        /** A one-time purchase was made. */
        @JvmStatic
        @JvmOverloads
        fun isPaid(def: Boolean = false): Boolean = sp().getBoolean(KEY_PAID, def)

        @JvmStatic
        fun setPaid(paid: Boolean) {
            sp().edit().putBoolean(KEY_PAID, paid).apply()
        }

        @JvmStatic
        @JvmOverloads
        fun isPurchased(def: Boolean = false): Boolean = isPaid(def)

        /** A subscription is active. */
        @JvmStatic
        @JvmOverloads
        fun isSubscribed(def: Boolean = false): Boolean = sp().getBoolean(KEY_SUBSCRIBED, def)

        @JvmStatic
        fun setSubscribed(subscribed: Boolean) {
            sp().edit().putBoolean(KEY_SUBSCRIBED, subscribed).apply()
        }

        @JvmStatic
        fun setSubscribeSuccess(subscribed: Boolean) = setSubscribed(subscribed)

        /** VIP = paid or subscribed. */
        @JvmStatic
        @JvmOverloads
        fun isVip(def: Boolean = false): Boolean = isPaid(def) || isSubscribed(def)

        @JvmStatic
        @JvmOverloads
        fun checkVip(def: Boolean = false): Boolean = isVip(def)

        @JvmStatic
        @JvmOverloads
        fun isPremium(def: Boolean = false): Boolean = isVip(def)
    }
}
