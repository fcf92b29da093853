/*
 * Completion callback for the no-UI multi-exposure step. Once the task uid is confirmed as the
 * layer's current one, it logs under the edit_param tag and forwards the received ActionResult
 * unchanged to checkAutoActions.
 */
package com.calnonex.component.staticedit.extension

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultMultiexpWithoutUICallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
) : (String, ActionResult, String?) -> Unit {
    override fun invoke(p1: String, actionResult: ActionResult, taskUid: String?) {
        // Stale completions return before the log call, so the log line appears only for the
        // layer's current task.
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        LogUtil.log("edit_param", "finish handle MultiexpWithoutUI")
        component.checkAutoActions(view, list, actionResult)
    }
}
