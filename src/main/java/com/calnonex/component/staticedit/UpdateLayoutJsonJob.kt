/*
 * Removes the layer with layerId from layout data through editInterface.
 */
package com.calnonex.component.staticedit

/** 删除layout数据  */
fun updateLayoutJsonJob(editInterface: TextEditInterface, layerId: String) {
    editInterface.removeLayoutLayer(layerId)
}
