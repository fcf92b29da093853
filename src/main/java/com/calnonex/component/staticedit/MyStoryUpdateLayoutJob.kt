/*
 * Adds the config's text as a layer to the layout file and returns that layer.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.staticedit.bean.Layer

/** 更新layout文件  */
fun myStoryUpdateLayoutJob(
    editInterface: TextEditInterface,
    composeSaveId: String,
    layoutPath: String,
    config: IDynamicTextConfig
): Layer {
    // Either !! throws if text is null or if no layer comes back.
    return editInterface.addTextLayerToLayout(composeSaveId, layoutPath, config.text!!)!!
}
