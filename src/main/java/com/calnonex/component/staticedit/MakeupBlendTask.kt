/*
 * Stores a makeup-processed bitmap as the cell view's p2Bitmap, applying the component mask first
 * unless the view blends.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView

fun makeupBlendTask(view: StaticModelCellView?, bitmap: Bitmap, component: StaticEditComponent) {
    if (view!!.isBlend()) {
        // 保存p2bitmap
        view.p2Bitmap = bitmap
    } else {
        // The mask output goes to p2Bitmap while the raw bitmap is synced to the background layer.
        val originalBitmap = component.applyMask(view, bitmap)
        view.p2Bitmap = originalBitmap
        component.syncBgLayerP2(view, bitmap, true)
    }
}
