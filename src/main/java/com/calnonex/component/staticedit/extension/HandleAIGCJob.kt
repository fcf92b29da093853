/*
 * Synchronous job that returns whatever getLayerP2_1BmpViaId gives for the view's layer id,
 * nullable and unchanged.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleAIGCJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) {

    fun run(): Bitmap? {
        return component.getLayerP2_1BmpViaId(view.getLayerId())
    }
}
