/*
 * Looks up a bitmap for the view's layer by passing that layer's id to getLayerP2_1BmpViaId on the
 * component; the result may be null.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultEngineHairEffectJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
) {
    fun run(): Bitmap? = component.getLayerP2_1BmpViaId(view.getLayerId())
}
