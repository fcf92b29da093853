/*
 * Passes the cell's layer id, both mask bitmaps and both mask paths to applyClothesSegment, then
 * calls the optional onDone callback.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun saveAutoSegmentClothesResultBlock(
    cutoutEditInterface: CutoutEditInterface,
    cellView: IStaticCellView,
    finalMaskBitmap: Bitmap,
    resultMaskBitmap: Bitmap,
    firstMaskPath: String,
    resultMaskPath: String,
    onDone: (() -> Unit)?
) {
    cutoutEditInterface.applyClothesSegment(
        cellView.getLayerId(),
        finalMaskBitmap,
        resultMaskBitmap,
        firstMaskPath,
        resultMaskPath
    )
    // Reached only if applyClothesSegment returns without throwing.
    onDone?.invoke()
}
