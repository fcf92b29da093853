package com.calnonex.component.staticedit

/**
 * 删除trigger数据  */
fun updateTriggerJsonJob(editInterface: TextEditInterface, layerId: String): String {
    // Passes through the index string from removeSynchronizer as is.
    return editInterface.removeSynchronizer(layerId)
}
