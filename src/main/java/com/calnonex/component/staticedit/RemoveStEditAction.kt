/*
 * Reloads the layer's input bitmap on the IO dispatcher, sets it as p2Bitmap, then calls
 * keepBmpEdit for layerId and for each image-type layer in its group whose id differs from the
 * group view's own.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

//移除
suspend fun CoroutineScope.removeStEditAction(view: StaticModelCellView?, component: StaticEditComponent, layerId: String) {
    // Yields null when view is null; the !! on the next assignment then throws.
    val p2Bitmap = async(Dispatchers.IO) {
        view?.let { component.loadInputBitmap(it.context, it.getLayerId()) }
    }.await()

    view!!.p2Bitmap = p2Bitmap
    BitmapUtils.recycleBitmap(p2Bitmap)

    component.keepBmpEdit(layerId)

    val sameGroupViews = component.getCellViewViaLayerId(layerId)
    sameGroupViews?.let { cellView ->
        cellView.getImgTypeLayerViews()?.forEach { imgTypeLayerView ->
            if (imgTypeLayerView.getLayerId() != cellView.getLayerId()) {
                component.keepBmpEdit(imgTypeLayerView.getLayerId())
            }
        }
    }
}
