/*
 * Handles the result of a split-colors cloud step for one view layer. Stale task uids are ignored.
 * A null result bitmap reports the action to checkAutoActions with a false flag. Otherwise the
 * original and the result bitmap go to handleDefaultSplitColorsWithoutUI for the next stage.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoStatus
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultSplitColorsCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
    private val original: Bitmap,
) : (Bitmap?, Bitmap?, String?, CloudAlgoStatus?) -> Unit {
    override fun invoke(resultBitmap: Bitmap?, p2: Bitmap?, taskUid: String?, p4: CloudAlgoStatus?) {
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        if (resultBitmap == null) {
            component.checkAutoActions(view, list, ActionResult(false, action))
        } else {
            // This is a package-level function that takes the component as an explicit argument,
            // unlike the multi-exposure path, which calls a method on the component.
            handleDefaultSplitColorsWithoutUI(component, view, list, action, original, resultBitmap)
        }
    }
}
