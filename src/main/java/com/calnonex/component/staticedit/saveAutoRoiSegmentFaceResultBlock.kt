package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun saveAutoRoiSegmentFaceResultBlock(
    cutoutEditInterface: CutoutEditInterface,
    cellView: IStaticCellView,
    firstBitmap: Bitmap,
    secondBitmap: Bitmap,
    secondMaskPath: String,
    onDone: (() -> Unit)?
) {
    cutoutEditInterface.applyRoiFaceSegment(
        cellView.getLayerId(),
        firstBitmap,
        secondBitmap,
        secondMaskPath
    )
    // onDone runs only after applyRoiFaceSegment returns; if that call throws, onDone is skipped.
    onDone?.invoke()
}
