/*
 * Keeps billing values as strings in private preferences; writes are applied asynchronously, and
 * reads answer on the caller's thread through the callback, with the default when the key is
 * missing.
 */
package com.android.library.common.billinglib

import android.content.Context

/**
 * IapStorage on the app's SharedPreferences ("iap_storage").
 */
class DefaultStorage(context: Context) : IapStorage {
    private val preferences = context.getSharedPreferences("iap_storage", Context.MODE_PRIVATE)

    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun getString(key: String, defaultValue: String, callback: (String) -> Unit) {
        callback(preferences.getString(key, defaultValue) ?: defaultValue)
    }
}
