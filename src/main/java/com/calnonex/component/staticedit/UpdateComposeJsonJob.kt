/*
 * Removes the layer with layerId from compose data through editInterface.
 */
package com.calnonex.component.staticedit

/** 删除compose数据  */
fun updateComposeJsonJob(editInterface: TextEditInterface, layerId: String) {
    editInterface.removeComposeLayer(layerId)
}
