/*
 * Chooses how a save finishes: style-transform actions and layers without a cell view call back at
 * once, otherwise a coroutine saves first, then calls back.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.extension.getActionType
import kotlinx.coroutines.launch

fun saveStResult(
    action: IAction,
    callback: (() -> Unit)?,
    component: StaticEditComponent,
    layerId: String
) {
    if (action.getActionType() == ActionType.STYLE_TRANSFORM) {
        callback?.invoke()
    } else {
        val view = component.getCellViewViaLayerId(layerId)
        if (view != null) {
            // This returns before the save completes; the callback runs later inside the launched
            // coroutine.
            component.uiScope.launch {
                saveStResultScope(callback, component, view)
            }
        } else {
            callback?.invoke()
        }
    }
}
