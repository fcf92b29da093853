package com.cydelor.slideplayersdk.param

/**
 * The text of an AE text layer of the template (paramId = the layer's name), as named values:
 * layerId, text, typeFace.
 */
class SPAeTextParam {
    var paramId: String? = null
    val params: MutableMap<String, Any> = LinkedHashMap()

    fun setParams(key: String, value: Any) {
        params[key] = value
    }

    fun getParam(key: String): Any? = params[key]
}
