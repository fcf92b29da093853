package com.calnonex.component.base.component.text

/**
 * A dynamic text layer of a template with its view.
 */
interface IDyTextLayerData {
    val id: String
    val type: String
    val view: IDynamicTextView?
}
