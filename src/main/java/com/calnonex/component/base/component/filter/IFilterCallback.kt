package com.calnonex.component.base.component.filter

import android.graphics.Bitmap
import com.calnonex.component.base.Marker

/**
 * Events of the filter component: ready, rendering started, rendering done (with the results
 * when they were asked for) and cancelled.
 */
interface IFilterCallback : Marker {
    fun conditionReady()

    fun startHandleEffect()

    fun finishHandleEffect()

    fun finishHandleEffect(bitmapList: MutableList<Bitmap>)

    fun cancelListener()
}
