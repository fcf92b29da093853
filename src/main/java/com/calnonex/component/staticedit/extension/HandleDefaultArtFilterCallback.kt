/*
 * Function object used as a (layerId, result, taskUid) callback for the default art filter. It
 * hands the action result to the component's checkAutoActions, using the stored view and action
 * list. It does so only if the task uid is still the layer's current one.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultArtFilterCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>
) : (String, ActionResult, String?) -> Unit {

    override fun invoke(layerId: String, actionResult: ActionResult, taskUid: String?) {
        // The check uses the layerId argument, so a null taskUid passes only when the component
        // also has null for that layer.
        if (component.getTaskUid(layerId) != taskUid) return
        component.checkAutoActions(view, list, actionResult)
    }

}
