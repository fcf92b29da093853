package com.cydelor.common.utils.gson

import com.cydelor.common.utils.JsonParser

/** Gson conversion; parsing gives null for empty or malformed text. */
object GsonUtil {

    @JvmStatic
    fun toJson(value: Any?): String = JsonParser.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = JsonParser.fromJson(json, type)
}
