/*
 * Applies the cutout, the mask, the sky filter id and the effect value to the view's layer through
 * the editor, then runs the optional callback.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView

suspend fun skySegmentParamJob(
    cei: CutoutEditInterface,
    view: IStaticCellView,
    cutout: Bitmap,
    mask: Bitmap,
    skyFilterId: String,
    effectValue: String,
    callback: (() -> Unit)?
) {
    cei.applySkySegment(
        view.getLayerId(),
        cutout,
        mask,
        skyFilterId,
        effectValue
    )
    // Invoked only after applySkySegment returns.
    callback?.invoke()
}
