/*
 * Assigns layerId to a non-null target and adds its dynamic text view under config.rootPath, then
 * calls onFail in either case.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.staticedit.bean.Layer

private suspend fun TextEditInterface.applyLayerId(
    target: Layer?,
    layerId: String,
    config: IStaticEditConfig,
    dynamicTextConfig: IDynamicTextConfig?,
    onFail: (() -> Unit)
) {
    target?.let {
        target.id = layerId
        addDyTextView(target, config.rootPath, dynamicTextConfig)
    }
    onFail()
}
