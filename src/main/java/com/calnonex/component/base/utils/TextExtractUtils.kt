package com.calnonex.component.base.utils

import java.text.Normalizer

/**
 * Text helpers of resource names: comparing names regardless of accents and case, and pulling one
 * language's entry out of a multi-language name such as {"en":"Bold","fr":"Gras"}.
 */
object TextExtractUtils {
    /** Folds a name to lower case without accents, so "Café" and "cafe" compare equal. */
    @JvmField
    val normalizer = NameNormalizer()

    class NameNormalizer {
        fun normalize(text: String?): String {
            if (text == null) {
                return ""
            }
            val decomposed = Normalizer.normalize(text, Normalizer.Form.NFD)
            return decomposed.replace(Regex("\\p{Mn}+"), "").lowercase().trim()
        }
    }

    /**
     * The text after [key] up to the next quote, e.g. key en":" in {"en":"Bold"} gives Bold.
     * Null when the key is not there.
     */
    @JvmStatic
    fun extract(key: String, text: String): String? {
        val start = text.indexOf(key)
        if (start < 0) {
            return null
        }
        val from = start + key.length
        val end = text.indexOf('"', from)
        return if (end < 0) text.substring(from) else text.substring(from, end)
    }
}
