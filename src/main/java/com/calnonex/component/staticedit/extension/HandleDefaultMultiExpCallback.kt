/*
 * Handles the result of a multi-exposure cloud step for one view layer. Callbacks whose task uid
 * is no longer the layer's current one are ignored. A missing result bitmap reports the action to
 * checkAutoActions with a false flag. A present bitmap goes, with the original, to
 * handleDefaultMultiexpWithoutUI for further processing.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoStatus
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultMultiExpCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
    private val original: Bitmap,
) : (Bitmap?, Bitmap?, String?, CloudAlgoStatus?) -> Unit {
    override fun invoke(resultBitmap: Bitmap?, p2: Bitmap?, taskUid: String?, p4: CloudAlgoStatus?) {
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        // With no bitmap there is nothing to combine, so the chain gets ActionResult(false,
        // action), the same result HandleDefaultMultiexpWithoutUIJob produces.
        if (resultBitmap == null) {
            component.checkAutoActions(view, list, ActionResult(false, action))
        } else {
            component.handleDefaultMultiexpWithoutUI(view, list, action, original, resultBitmap)
        }
    }
}
