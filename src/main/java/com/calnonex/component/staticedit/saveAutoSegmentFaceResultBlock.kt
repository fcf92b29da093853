/*
 * Hands the cell's layer id, the final and result mask bitmaps and both mask paths to
 * applyFaceSegment, then invokes onDone once that suspending call completes.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun saveAutoSegmentFaceResultBlock(
    cutoutEditInterface: CutoutEditInterface,
    cellView: IStaticCellView,
    finalMaskBitmap: Bitmap,
    resultMaskBitmap: Bitmap,
    firstMaskPath: String,
    resultMaskPath: String,
    onDone: (() -> Unit)?
) {
    cutoutEditInterface.applyFaceSegment(
        cellView.getLayerId(),
        finalMaskBitmap,
        resultMaskBitmap,
        firstMaskPath,
        resultMaskPath
    )
    onDone?.invoke()
}
