package com.calnonex.component.base.utils.json

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * JSON of the edit components' beans, through Gson. Reading gives null for empty or broken JSON.
 */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
