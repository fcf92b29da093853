/*
 * Applies a cutout bitmap and mask bitmap to the view's layer through the editor interface, then
 * notifies the caller.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun roiSegmentResultJob(
    cei: CutoutEditInterface,
    view: IStaticCellView,
    cutout: Bitmap,
    mask: Bitmap,
    maskPath: String,
    callback: (() -> Unit)?
) {
    cei.applyRoiSegment(
        view.getLayerId(),
        cutout,
        mask,
        maskPath
    )
    // Runs only after applyRoiSegment returns; a null callback is skipped.
    callback?.invoke()
}
