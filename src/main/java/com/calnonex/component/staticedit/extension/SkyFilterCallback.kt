/*
 * Turns a finished sky filter into a no-argument callback that hands a successful result back to
 * the component. The component then goes on to check the remaining auto actions for the same view
 * and action list.
 */
package com.calnonex.component.staticedit.extension

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import java.util.ArrayList

/**
 * 天空滤镜的回调
 * [component] StaticEditComponent实例
 * [view] 当前处理的view
 * [list] action list
 * [action] 当前处理的action
 * [cloudResult] 云端处理结果
 */
internal class SkyFilterCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
    private val cloudResult: CloudAlgoResult?
) : Function0<Unit> {

    override fun invoke() {
        // Unlike the task-based callbacks, this runs with no task uid check. The result is always
        // marked as successful and carries the cloud result, which may be null.
        component.checkAutoActions(
            view,
            list,
            ActionResult(true, action, cloudResult))
    }

}
