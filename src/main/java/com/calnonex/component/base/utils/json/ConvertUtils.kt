package com.calnonex.component.base.utils.json

/**
 * Converts JSON to a bean; null for empty or broken JSON.
 */
object ConvertUtils {
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = JsonUtil.fromJson(json, clazz)
}
