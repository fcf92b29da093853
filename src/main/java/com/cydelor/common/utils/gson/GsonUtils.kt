package com.cydelor.common.utils.gson

import com.cydelor.common.utils.JsonParser

/** Gson parsing; null for empty or malformed text. */
object GsonUtils {

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = JsonParser.fromJson(json, type)
}
