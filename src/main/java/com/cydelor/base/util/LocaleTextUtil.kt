package com.cydelor.base.util

import org.json.JSONObject
import java.util.Locale

object LocaleTextUtil {
    /**
     * A text given per language as JSON ({"en":"Pop","zh":"流行"}) in the device's language,
     * else English, else the first; plain text passes unchanged.
     */
    @JvmStatic
    fun getLocalizedText(text: String?): String? {
        if (text.isNullOrEmpty() || !text.trim().startsWith("{")) return text
        return try {
            val json = JSONObject(text)
            val language = Locale.getDefault().language
            when {
                json.has(language) -> json.optString(language)
                json.has("en") -> json.optString("en")
                json.keys().hasNext() -> json.optString(json.keys().next())
                else -> text
            }
        } catch (e: Exception) {
            text
        }
    }
}
