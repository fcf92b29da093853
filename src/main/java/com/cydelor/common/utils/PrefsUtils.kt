package com.cydelor.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences by file name. The forms without a file name use the app's "app_data" file,
 * so `put(context, "app_data", key, v)` and `get(context, key, def)` meet.
 * A get returns a value of the default's type (Boolean, Int, Long, Float, else String).
 */
object PrefsUtils {

    private const val DEFAULT_FILE = "app_data"

    private fun prefs(context: Context, file: String): SharedPreferences =
        context.getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context?, key: String?, value: Any?) = put(context, DEFAULT_FILE, key, value)

    @JvmStatic
    fun put(context: Context?, file: String, key: String?, value: Any?) {
        if (context == null || key == null) return
        val editor = prefs(context, file).edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    operator fun get(context: Context?, key: String?, defaultValue: Any?): Any? =
        get(context, DEFAULT_FILE, key, defaultValue)

    @JvmStatic
    operator fun get(context: Context?, file: String, key: String?, defaultValue: Any?): Any? {
        if (context == null || key == null) return defaultValue
        val prefs = prefs(context, file)
        return when (defaultValue) {
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            else -> prefs.getString(key, defaultValue as String?)
        }
    }

    @JvmStatic
    fun set(context: Context?, key: String?, value: String?) = put(context, DEFAULT_FILE, key, value)

    @JvmStatic
    fun getValue(context: Context?, file: String, key: String, defaultValue: String): String =
        context?.let { prefs(it, file).getString(key, defaultValue) } ?: defaultValue

    @JvmStatic
    fun putValue(context: Context?, file: String, key: String, value: String?) = put(context, file, key, value)

    /**
     * Reads the JSON list stored under [key] and hands it to [block] (an empty list when none); what
     * the block adds or removes is written back under [key].
     */
    @JvmStatic
    fun <T> readList(context: Context, type: Class<T>, key: String, block: (MutableList<T>) -> Unit) {
        val json = prefs(context, DEFAULT_FILE).getString(key, null)
        val list = JsonParser.fromJsonList(json, type) ?: mutableListOf()
        block(list)
        put(context, key, JsonParser.toJson(list))
    }
}
