/*
 * Points the compose file at the new replace file path.
 */
package com.calnonex.component.staticedit

import kotlinx.coroutines.Deferred

/** 更新replace文件  */
suspend fun myStoryUpdateComposeJob(editInterface: TextEditInterface, newReplaceFileDataPath: Deferred<String>, composePath: String) {
    // await suspends until that path has been computed.
    editInterface.updateTextLayerPath(newReplaceFileDataPath.await(), composePath)
}
