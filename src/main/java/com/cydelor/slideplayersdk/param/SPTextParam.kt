package com.cydelor.slideplayersdk.param

/**
 * A dynamic text (textType 1) or its logo (textType 2) drawn by the slide engine, as named values:
 * layerId, index, center, boxSize, rotate, text, textColor, fontPath, fontSize, ...
 */
class SPTextParam {
    val params: MutableMap<String, Any> = LinkedHashMap()

    fun setParams(key: String, value: Any) {
        params[key] = value
    }

    fun getParam(key: String): Any? = params[key]
}
