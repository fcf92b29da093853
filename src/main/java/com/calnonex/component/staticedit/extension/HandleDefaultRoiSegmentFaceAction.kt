/*
 * Wraps a callback with a fixed action, task uid and cloud status; invoking this no-argument
 * function forwards exactly those three values to it.
 */
package com.calnonex.component.staticedit.extension

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoStatus
import com.calnonex.component.base.component.static_edit.icellview.IAction

internal class HandleDefaultRoiSegmentFaceAction(
    private val callback: (IAction, String, CloudAlgoStatus) -> Unit,
    private val action: IAction,
    private val taskUid: String,
    private val status: CloudAlgoStatus,
) : () -> Unit {
    override fun invoke() {
        callback(action, taskUid, status)
    }
}
