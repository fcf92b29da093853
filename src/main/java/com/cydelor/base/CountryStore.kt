package com.cydelor.base

import android.content.Context
import android.content.SharedPreferences
import com.cydelor.common.utils.AppContextProvider
import java.util.Locale

/**
 * The country / language code the app uses (set from the server's country answer or the
 * language the user picks) and the time it was last updated, in SharedPreferences.
 */
class CountryStore private constructor(private val sp: SharedPreferences) {

    var countryCode: String
        get() = sp.getString(KEY_CODE, "") ?: ""
        set(value) = sp.edit().putString(KEY_CODE, value).apply()

    var countryCodeUpdateDate: Long
        get() = sp.getLong(KEY_DATE, 0L)
        set(value) = sp.edit().putLong(KEY_DATE, value).apply()

    companion object {
        private const val SP_NAME = "country_store"
        private const val KEY_CODE = "country_code"
        private const val KEY_DATE = "country_code_update_date"

        @Volatile
        private var store: CountryStore? = null

        @JvmStatic
        fun getInstance(context: Context?): CountryStore? {
            val ctx = context?.applicationContext ?: return store
            return store ?: synchronized(this) {
                store ?: CountryStore(ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))
                    .also { store = it }
            }
        }

        private fun get(): CountryStore? = getInstance(AppContextProvider.getContext())

        /** The stored code; empty when none is stored. */
        var countryCode: String
            @JvmName("countryCodeValue") get() = get()?.countryCode ?: ""
            @JvmName("countryCodeValue") set(value) {
                get()?.countryCode = value
            }

        fun getCountryCode(): String = countryCode

        fun setCountryCode(code: String) {
            countryCode = code
        }

        /** The stored code, else the device's language. */
        @JvmStatic
        fun getLanguage(): String = countryCode.ifEmpty { Locale.getDefault().language }
    }
}
