/*
 * Hands the copy-on-write layer list straight to the onLayers callback as a List.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.staticedit.bean.Layer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 通知图层
 */
private suspend fun notifyLayers(onLayers: (List<Layer>) -> Unit, layers: CopyOnWriteArrayList<Layer>) {
    onLayers(layers)
}
