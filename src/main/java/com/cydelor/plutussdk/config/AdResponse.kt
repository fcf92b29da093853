/*
 * Parses a raw server, cache or asset string once, at construction, into a code, status and
 * payload string. Input that is empty, not wrapped in braces or not valid JSON becomes code -100
 * with empty strings. isSuccess then requires code 200 and a payload that itself looks like a JSON
 * object.
 */
package com.cydelor.plutussdk.config

import android.text.TextUtils
import androidx.annotation.Keep
import com.cydelor.common.utils.LogUtil
import org.json.JSONObject

class AdResponse(val source: String) {

    @Keep
    data class InnerData(val code: Int, val status: String, val data: String)

    /**
     * Parsed eagerly in the constructor, so every getter below reads the same snapshot.
     */
    private val parsed = parseData()

    val code2
        get() = parsed.code

    val code
        get() = parsed.code

    val data
        get() = parsed.data

    val data2
        get() = parsed.data

    val source2
        get() = source

    /**
     * Example: code 200 with data "[]" fails, because the payload must start with { and end with
     * }.
     */
    fun isSuccess() = code2 == 200 && data2.startsWith("{") && data2.endsWith("}")

    private fun parseData(): InnerData {
        LogUtil.debug("AdResponse", source)
        try {
            // The string is not trimmed, so leading or trailing whitespace also fails these
            // checks.
            if (TextUtils.isEmpty(source) || !source.startsWith("{") || !source.endsWith("}")) {
                return InnerData(-100, "", "")
            }
            val jsonObj = JSONObject(source)
            val status = jsonObj.optString("status")
            val code = jsonObj.optInt("code")
            // "d" takes precedence over "data" when both are present
            val data = if (jsonObj.has("d")) jsonObj.optString("d") else jsonObj.optString("data")
            return InnerData(code, status, data)
        } catch (e: Exception) {
            LogUtil.error("AdResponse", "parse Json Exception = $e")
        }
        return InnerData(-100, "", "")
    }

    companion object {
        /**
         * This parses to code -200 with data "[]", so isSuccess is false for it.
         */
        private val EMPTY_RESPONSE = AdResponse("{ \"code\": -200, \"status\":\"exception\", \"data\":[] }")

        fun getEmptyResponse() = EMPTY_RESPONSE
    }
}
