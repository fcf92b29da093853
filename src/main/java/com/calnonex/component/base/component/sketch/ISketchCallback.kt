package com.calnonex.component.base.component.sketch

import com.calnonex.component.base.Marker

/**
 * Events of the sketch component; saveResultListener gets the config whose result is kept.
 */
interface ISketchCallback : Marker {
    fun conditionReady()

    fun finishHandleEffect()

    fun cancelListener()

    fun saveResultListener(config: ISketchConfig?)
}
