package com.calnonex.component.base.component.static_edit

/**
 * Told when a parameter edit of a layer is applied, saved or fails.
 */
interface IParamEditCallback {
    fun finishEdit()

    fun finishSave()

    fun editError(editType: ActionType, error: StaticEditError)
}
