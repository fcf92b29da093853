/*
 * Copies a text layer's files from the origin replace path to the new one through editInterface.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig

fun myStoryCopyJob(
    editInterface: TextEditInterface,
    config: IStaticEditConfig,
    originReplaceFrameDataPath: String,
    newReplaceFileDataPath: String,
    layerId: String,
) {
    // The flag is true only when layerId has no slash, e.g. "abc" gives true and "a/b" gives
    // false.
    editInterface.copyTextLayerFiles(config.context.applicationContext, originReplaceFrameDataPath, newReplaceFileDataPath, !layerId.contains("/"))
}
