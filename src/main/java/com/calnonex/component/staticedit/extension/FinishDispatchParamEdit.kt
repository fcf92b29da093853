package com.calnonex.component.staticedit.extension

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.staticedit.StaticEditComponent
import kotlinx.coroutines.launch

/**
 * Each call marks one pending edit as finished; the notification fires only when the counter
 * reaches zero or below.
 */
internal fun StaticEditComponent.finishDispatchParamEdit(layerId: String) {
    --takeEffectCount
    LogUtil.log("edit_param", "layerId $layerId takeEffectForEdit finish count = $takeEffectCount")
    // Once every pending edit has finished, notify on the UI scope and reset the counter.
    if (takeEffectCount <= 0) {
        uiScope.launch {
            notifyFinishSave()
        }
        // Resetting clamps extra finish calls so the counter never starts the next batch negative.
        takeEffectCount = 0
    }
}
