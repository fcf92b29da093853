package com.calnonex.component.staticedit.param

/**
 * Told when a bitmap edit fails before it starts.
 */
interface EditErrorCallback {
    fun onError(state: EditErrorState)
}
