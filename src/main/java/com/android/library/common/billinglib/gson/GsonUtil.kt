package com.android.library.common.billinglib.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * The shared Gson reads Int fields through IntDefaultAdapter, so JSON true/false land as 1/0.
 */
object GsonUtil {
    //Int TypeAdapter解析器
    private val GSON = GsonBuilder()
        .registerTypeAdapter(Int::class.java, IntDefaultAdapter())
        .create()


    /**
     * String to JSON array.
     * <p>
     * Uses Gson.fromJson(String json, Type typeOfT) with a List type parameterized by the given class.
     * Returns null if the string is null or cannot be parsed.
     * </p>
     */
    fun <T> parseArray(
        string: String?,
        clazz: Class<T>
    ): List<T>? {
        var result: List<T>? = null
        if (string == null) {
            return null
        }

        // Builds List<clazz> at runtime because T is erased. Without the element type, Gson would
        // return maps instead of clazz objects.
        val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(clazz))
        try {
            result =
                GSON.fromJson<List<T>>(string, type as Type)
        } catch (e: JsonParseException) {
            // Only JsonParseException is caught, so malformed JSON returns null. Any other
            // exception still reaches the caller.
            e.printStackTrace()
        }

        return result
    }


    /**
     * String to JSON object.
     * <p>
     * Uses Gson.fromJson(String json, Class&lt;T&gt; classOfT).
     * Returns null if the string is null or cannot be parsed.
     * </p>
     */
    fun <T> parseObject(string: String?, clazz: Class<T>): T? {
        var result: T? = null
        if (string == null) {
            return null
        }
        try {
            result = GSON.fromJson<T>(string, clazz as Type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * Uses Gson.toJson(Object).
     */
    fun toJsonString(data: Any):String{
       val result = GSON.toJson(data)
        return result
    }
}
