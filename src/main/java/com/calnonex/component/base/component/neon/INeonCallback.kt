package com.calnonex.component.base.component.neon

import com.calnonex.component.base.Marker

/**
 * Events of the neon component.
 */
interface INeonCallback : Marker {
    fun conditionReady()

    fun finishHandleEffect()

    fun cancelListener()
}
