/*
 * Function object used as a (layerId, result, taskUid) callback for AIGC work. It forwards the
 * action result to the component's checkAutoActions, together with the view and action list it was
 * built with. It does so only when the result belongs to the layer's current task.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleAIGCCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>
) : (String, ActionResult, String?) -> Unit {

    override fun invoke(layerId: String, actionResult: ActionResult, taskUid: String?) {
        // A stale task uid drops the result silently; two null uids compare equal and pass.
        if (component.getTaskUid(layerId) != taskUid) return
        component.checkAutoActions(view, list, actionResult)
    }

}
