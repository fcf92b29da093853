/*
 * Synchronous job returning the bitmap getLayerP2_1BmpViaId yields for the view's layer id,
 * nullable and passed through unchanged.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultEngineFaceEffectJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) {

    fun run(): Bitmap? {
        return component.getLayerP2_1BmpViaId(view.getLayerId())
    }
}
