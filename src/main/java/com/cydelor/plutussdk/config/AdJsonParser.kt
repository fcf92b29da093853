/*
 * Deserializes a JSON string into the given class with Gson, logging any exception and returning
 * null instead of throwing.
 */
package com.cydelor.plutussdk.config

import com.google.gson.Gson
import com.cydelor.common.utils.LogUtil

fun <T> fromJson(jsonStr: String, clz: Class<T>): T? {
    return try {
        Gson().fromJson(jsonStr, clz)
    } catch (e: Exception) {
        LogUtil.e("parseAdDataFromJson", "parse json error: $e")
        null
    }
}
