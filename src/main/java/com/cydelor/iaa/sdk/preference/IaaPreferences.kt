/*
 * Wraps SharedPreferences with typed reads and writes. Each write runs its own edit and apply, so
 * it is visible in memory at once and reaches disk later, and several saves do not form one atomic
 * change.
 */
package com.cydelor.iaa.sdk.preference

import android.content.SharedPreferences

/**
 * The IAA SDK's key-value store on SharedPreferences; doubles are kept as their raw long bits.
 */
class IaaPreferences(private val preferences: SharedPreferences) {

    fun containsKey(key: String): Boolean = preferences.contains(key)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    /**
     * A null long is stored as 0, so reading it back cannot tell null from zero.
     */
    fun saveLong(key: String, value: Long?) = preferences.edit().putLong(key, value ?: 0L).apply()

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * Storing the raw long bits keeps the double exact, which a float would not. readDouble turns
     * the bits back, and a missing key gives the bits of 0.0, so the result is 0.0.
     */
    fun saveDouble(key: String, value: Double?) =
        preferences.edit().putLong(key, java.lang.Double.doubleToRawLongBits(value ?: 0.0)).apply()

    fun readDouble(key: String): Double =
        java.lang.Double.longBitsToDouble(preferences.getLong(key, java.lang.Double.doubleToRawLongBits(0.0)))

    fun saveInt(key: String, value: Int?) = preferences.edit().putInt(key, value ?: 0).apply()

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
}
