/*
 * Bundles a text layer's id, type and view behind the IAeTextLayerData getters.
 */
package com.calnonex.text.component.model

import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IAeTextView

class AeTextLayerData : IAeTextLayerData {

    /**
     * 关联的识别层id
     */
    var layerId: String = "-1"
    /**
     * 图层类型 默认文字
     */
    var layerType: String = "textEdit"

    /**
     * 文本 view
     */
    lateinit var layerView: IAeTextView

    override fun getId(): String {
        return layerId
    }

    override fun getType(): String {
        return layerType
    }

    /**
     * Throws UninitializedPropertyAccessException until layerView has been assigned, so set the
     * view before calling this.
     */
    override fun getView(): IAeTextView {
        return layerView
    }

}
