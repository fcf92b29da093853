package com.cydelor.common.utils

import com.google.gson.Gson
import com.google.gson.JsonParser as GsonTreeParser

/**
 * JSON to objects and back with Gson. Parsing returns null for empty or malformed text instead of
 * throwing.
 */
object JsonParser {

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            LogUtil.e("JsonParser", "fromJson ${type.simpleName} failed: $e")
            null
        }
    }

    /** A JSON array of [type] objects as a list; null for empty or malformed text. */
    @JvmStatic
    fun <T> fromJsonList(json: String?, type: Class<T>): MutableList<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            GsonTreeParser.parseString(json).asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }
        } catch (e: Exception) {
            LogUtil.e("JsonParser", "fromJsonList ${type.simpleName} failed: $e")
            null
        }
    }

    @JvmStatic
    fun <T> parseList(json: String?, type: Class<T>): MutableList<T>? = fromJsonList(json, type)
}
