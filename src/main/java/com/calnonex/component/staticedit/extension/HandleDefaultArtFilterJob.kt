/*
 * Synchronous job that returns getLayerP2_1BmpViaId for the view's layer id; the nullable bitmap
 * is passed through unchanged.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultArtFilterJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) {

    fun run(): Bitmap? {
        return component.getLayerP2_1BmpViaId(view.getLayerId())
    }


}
