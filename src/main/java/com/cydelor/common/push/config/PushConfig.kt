/*
 * A single, lazily created instance sits over the "push_config" preferences. Each getter returns
 * null until its setter has stored a value. Setters use apply, so the new value is readable at
 * once while the disk write happens in the background. Passing null removes the key.
 */
package com.cydelor.common.push.config

import android.content.Context
import android.content.SharedPreferences
import com.cydelor.common.utils.AppContextProvider

/**
 * The push topics last subscribed (country code, language, time zone), kept in the
 * "push_config" preferences so a change can drop the old topic.
 */
class PushConfig private constructor(private val prefs: SharedPreferences) {

    fun getCountryCode(): String? = prefs.getString(KEY_COUNTRY, null)

    fun saveCountryCode(code: String?) = prefs.edit().putString(KEY_COUNTRY, code).apply()

    fun getLastLanguage(): String? = prefs.getString(KEY_LANGUAGE, null)

    fun setLastLanguage(language: String?) = prefs.edit().putString(KEY_LANGUAGE, language).apply()

    fun getLastTimeZone(): String? = prefs.getString(KEY_TIME_ZONE, null)

    fun setLastTimeZone(timeZone: String?) = prefs.edit().putString(KEY_TIME_ZONE, timeZone).apply()

    companion object {
        private const val KEY_COUNTRY = "country_code"
        private const val KEY_LANGUAGE = "last_language"
        private const val KEY_TIME_ZONE = "last_time_zone"

        @Volatile
        private var instance: PushConfig? = null

        @JvmStatic
        fun getInstance(): PushConfig = instance ?: synchronized(this) {
            instance ?: PushConfig(
                AppContextProvider.getContext().getSharedPreferences("push_config", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
