/*
 * Applies a segmentation result to the cell's layer with applySegment, then updates the mask cache
 * for that layer with finalBitmap and firstMaskPath, then calls onDone.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun saveAutoSegmentResultBlock(
    cutoutEditInterface: CutoutEditInterface,
    cellView: IStaticCellView,
    finalMaskBitmap: Bitmap,
    resultMaskBitmap: Bitmap,
    firstMaskPath: String,
    resultMaskPath: String,
    originalMaskPath: String,
    finalBitmap: Bitmap,
    sizeLevel: KSizeLevel?,
    onDone: (() -> Unit)?
) {
    // A null sizeLevel becomes KSizeLevel.NONE, and the seventh argument is always an empty
    // string.
    cutoutEditInterface.applySegment(
        cellView.getLayerId(),
        finalMaskBitmap,
        resultMaskBitmap,
        firstMaskPath,
        resultMaskPath,
        originalMaskPath,
        "",
        finalBitmap,
        sizeLevel ?: KSizeLevel.NONE
    )

    // Runs only after applySegment has returned.
    cutoutEditInterface.getEditParam()
        .updateMaskCache(cellView.getLayerId(), finalBitmap, firstMaskPath)
    onDone?.invoke()
}
