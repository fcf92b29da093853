/*
 * Exposes a mutable layer id, type and view through IDyTextLayerData. Reading view before
 * layerView is assigned throws, because the property is lateinit.
 */
package com.calnonex.text.component.model

import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.component.text.IDynamicTextView

class TextLayerData : IDyTextLayerData {
    var layerId: String = "-1"
    var layerType: String = "dyText"
    lateinit var layerView: IDynamicTextView

    override val id: String
        get() = layerId

    override val type: String
        get() = layerType

    override val view: IDynamicTextView?
        get() = layerView
}
