/*
 * Callback that receives a task uid when a filter step ends and continues the component's
 * automatic action sequence for the view, marking the action given at construction with a true
 * result.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultFilterCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
) : (String?) -> Unit {
    override fun invoke(taskUid: String?) {
        // A uid that differs from the layer's current task is a stale result, so it is dropped; a
        // null uid matches only if getTaskUid also returns null.
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        component.checkAutoActions(view, list, ActionResult(true, action))
    }
}
