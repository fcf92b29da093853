/*
 * Waits for the deferred new layer id, then passes it with oldLayerId to updateTextLayerPath.
 */
package com.calnonex.component.staticedit

import kotlinx.coroutines.Deferred

/**
 * 刷新图层
 */
private suspend fun TextEditInterface.updateComposeLayer(
    newLayerId: Deferred<String>,
    oldLayerId: String?
) {
    updateTextLayerPath(newLayerId.await(), oldLayerId)
}
