package com.calnonex.component.base.utils.json

/**
 * Reads a bean from JSON; null for empty or broken JSON.
 */
object JsonParser {
    @JvmStatic
    fun <T> parse(json: String?, clazz: Class<T>): T? = JsonUtil.fromJson(json, clazz)
}
