package com.calnonex.component.base.component.multiexp

import com.calnonex.component.base.Marker

/**
 * Events of the multi-exposure component. onGetFaceRect gets the chosen face's rect in tracker
 * pixels (left, top, right, bottom); onTouch gets the MotionEvent action.
 */
interface IMultiExpCallback : Marker {
    fun conditionReady()

    fun startHandleEffect()

    fun finishHandleEffect()

    fun cancelListener()

    fun onGetFaceRect(rect: FloatArray)

    fun onTouch(action: Int)
}
