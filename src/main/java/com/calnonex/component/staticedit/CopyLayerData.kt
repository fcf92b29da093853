/*
 * Copies a text layer's files from preTxtId to textId through copyTextLayerFiles.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig

/**
 * 拷贝文字图层数据
 */
private suspend fun TextEditInterface.copyLayerData(
    config: IStaticEditConfig,
    textId: String, preTxtId: String, isUpgrade: Boolean
) {
    // Passes the application context taken from config, not config.context itself.
    copyTextLayerFiles(
        config.context.applicationContext,
        textId,
        preTxtId,
        isUpgrade
    )
}
