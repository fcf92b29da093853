package com.calnonex.component.staticedit

/**
 * 复制文字图层完成
 */
fun copyTextLayerDataDone(callback: ((isUsable: Boolean) -> Unit)?) = callback?.invoke(true)
