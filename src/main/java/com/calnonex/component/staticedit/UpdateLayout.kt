package com.calnonex.component.staticedit

/**
 * 获取图层
 */
private suspend fun TextEditInterface.updateLayout(
    dynamicTextId: String?,
    pagJson: String?,
    layerPath: String?
) =
    addTextLayerToLayout(dynamicTextId!!, pagJson!!, layerPath!!)
