/*
 * Its run method reports the given action to checkAutoActions with a false result flag and does no
 * image work itself, matching the null-result branch of HandleDefaultMultiExpCallback.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultMultiexpWithoutUIJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
) {
    fun run() {
        component.checkAutoActions(view, list, ActionResult(false, action))
    }
}
