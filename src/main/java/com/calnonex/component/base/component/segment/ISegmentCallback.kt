package com.calnonex.component.base.component.segment

/**
 * Events of the manual cut-out view.
 */
interface ISegmentCallback {
    fun conditionReady()

    fun startHandleEffect()

    fun finishHandleEffect()

    fun actionUp()

    fun updateEditRecord()

    fun saveEditResult()

    fun cancelEdit()
}
