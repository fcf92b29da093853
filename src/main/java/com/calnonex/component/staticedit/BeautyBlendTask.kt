/*
 * Stores a beauty-processed bitmap as the cell view's p2Bitmap, masking it first unless the view
 * blends.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView

fun beautyBlendTask(view: StaticModelCellView?, bitmap: Bitmap, component: StaticEditComponent) {
    if (view!!.isBlend()) {
        view.p2Bitmap = bitmap
    } else {
        // The masked bitmap becomes p2Bitmap, but syncBgLayerP2 receives the unmasked input.
        val originalBitmap = component.applyMask(view, bitmap)
        view.p2Bitmap = originalBitmap
        component.syncBgLayerP2(view, bitmap, true)
    }
}
