/*
 * Lets Gson turn JSON true and false into 1 and 0 for Int fields, and turns values that fail
 * integer parsing into 0.
 */
package com.android.library.common.billinglib.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * 用于将Json转换为int类型的数据，以实现后台返回 true 解析为 1 ，返回 false 解析为 0
 */
class IntDefaultAdapter : JsonDeserializer<Int> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int {
        return if(json?.asString.equals("true"))1
        else if (json?.asString.equals("false")) 0
        else {
            try {
                json!!.asInt
            } catch (e: NumberFormatException) {
                // For example, the string "abc" throws here and gives 0.
                0
            }
        }
    }
}
