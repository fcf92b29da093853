/*
 * Function object used as a (layerId, result, taskUid) callback for the default blur. It forwards
 * the action result to checkAutoActions with the stored view and action list. It does this unless
 * the task uid no longer matches.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultBlurCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>
) : (String, ActionResult, String?) -> Unit {

    override fun invoke(layerId: String, actionResult: ActionResult, taskUid: String?) {
        // Compares against the task uid of the view's own layer; the layerId argument plays no
        // part here.
        if (component.getTaskUid(view.getLayerId()) != taskUid) return
        component.checkAutoActions(view, list, actionResult)
    }

}
