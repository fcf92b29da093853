package com.calnonex.component.staticedit

/**
 * 删除trigger数据  */
fun updateTriggerJsonJob(editInterface: TextEditInterface, layerId: String): String {
    // Passes through the index string from removeSynchronizerAndGetIndex as is.
    return editInterface.removeSynchronizerAndGetIndex(layerId)
}
