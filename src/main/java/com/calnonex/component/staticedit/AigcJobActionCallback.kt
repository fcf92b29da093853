/*
 * Adapts the three-argument function type so AIGC action results for one cell view are forwarded
 * to the component's auto-action check. Results whose task uid no longer matches the layer's
 * current one are dropped.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.extension.checkAutoActions

class AigcJobActionCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) : (String, ActionResult, String?) -> Unit {

    fun onActionResult(layerId: String, actionResult: ActionResult, taskUid: String?) {
        // Ignore results that belong to an outdated task of this layer
        if (component.getTaskUid(layerId) != taskUid) return
        component.checkAutoActions(view, arrayListOf(), actionResult)
    }

    /**
     * Lets the instance be passed wherever a (String, ActionResult, String?) -> Unit is expected.
     */
    override fun invoke(layerId: String, actionResult: ActionResult, taskUid: String?) = onActionResult(layerId, actionResult, taskUid)
}
