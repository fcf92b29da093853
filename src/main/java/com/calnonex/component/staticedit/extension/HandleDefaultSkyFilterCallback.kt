/*
 * Callback for a sky filter step on one view layer. If the reported task uid is still the layer's
 * current one, it records the action given at construction as a true result in checkAutoActions;
 * the incoming bitmaps are not used.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultSkyFilterCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
) : (Bitmap?, Bitmap?, IAction, String?) -> Unit {
    override fun invoke(p1: Bitmap?, p2: Bitmap?, ac: IAction, taskUid: String?) {
        // The != check compares strings by content, and null equals only null, so a layer with no
        // current uid accepts only a null uid.
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        component.checkAutoActions(view, list, ActionResult(true, action))
    }
}
