package com.calnonex.component.staticedit.extension

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.staticedit.StaticEditComponent
import kotlinx.coroutines.launch

/**
 * This is the same countdown as finishDispatchParamEdit, but it signals notifyFinishEdit instead
 * of notifyFinishSave.
 */
internal fun StaticEditComponent.finishDispatchParamEditNoIO(layerId: String) {
    --takeEffectCount
    LogUtil.log("edit_param", "layerId $layerId takeEffectForEdit finish count = $takeEffectCount")
    // Once every pending edit has finished, notify on the UI scope and reset the counter.
    if (takeEffectCount <= 0) {
        uiScope.launch {
            notifyFinishEdit()
        }
        takeEffectCount = 0
    }
}
