package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils

import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.param.LayerEditParam

import kotlin.jvm.internal.Ref

/**
 * Hands a copy of the edited bitmap to the cell. A copy of the stroke bitmap goes along unless the
 * layer uses a cartoon, cloud or face effect that already carries its own sticker.
 */
internal fun applyEditResultToCell(
    param: LayerEditParam,
    cellView: IStaticCellView,
    editedBitmap: Ref.ObjectRef<Bitmap?>,
    component: StaticEditComponent
) {
    // A recycled stroke bitmap cannot be copied, so it counts as absent and the cell's own stroke
    // becomes the fallback below.
    val strokeBmp = param.strokeBmp
    val strokeRecycled = strokeBmp != null && strokeBmp.isRecycled
    var strokeCopy: Bitmap? = if (!strokeRecycled) {
        param.strokeBmp?.copy(Bitmap.Config.ARGB_8888, true)
    } else {
        null
    }
    var stroke: Bitmap? = null
    // && binds tighter than ||, so the stroke goes along for any type outside this list, or for a
    // listed type when neither stName nor stP2_1Path is set.
    if (param.stType != ActionType.CARTOON_3D.type
        && param.stType != ActionType.TEC_CARTOON_SMOOTH.type
        && param.stType != ActionType.TEC_CARTOON_3D.type
        && param.stType != ActionType.CLOUDALGO.type
        && param.stType != ActionType.GENDER_CHANGE.type
        && param.stType != ActionType.AGE_CHANGE.type
        && param.stType != ActionType.GAN_STYLE.type
        && param.stType != ActionType.FACE_SWAP.type
        && param.stType != ActionType.FACE_CARTOON_PIC.type
        || TextUtils.isEmpty(param.stName) && TextUtils.isEmpty(param.stP2_1Path)
    ) {
        // The cell's stroke is borrowed only when the layer has a saved stroke path; otherwise
        // stroke stays null.
        if (strokeCopy == null && param.strokeBmpPath.isNotEmpty()) {
            // Fall back to the stroke bitmap the cell currently shows
            val strokeBitmap = cellView.strokeBitmap
            if (strokeBitmap != null) {
                strokeCopy = strokeBitmap.copy(Bitmap.Config.ARGB_8888, true)
                stroke = strokeCopy
            }
        } else {
            stroke = strokeCopy
        }
    }
    val source = editedBitmap.element
    if (source != null) {
        // The cell gets its own mutable copy so the caller's edited bitmap stays unchanged and
        // usable.
        val bitmapCopy = source.copy(Bitmap.Config.ARGB_8888, true)
        if (bitmapCopy != null) {
            component.saveEngineBmp(bitmapCopy, cellView, stroke)
            // The stroke copy is recycled right after the call; if there is no source bitmap or
            // its copy fails, nothing is handed to the cell.
            stroke?.recycle()
        }
    }
}
