/*
 * Completion callback for the local bokeh step started by HandleDefaultBokehCallback. When the
 * received task uid still matches the layer's current one, it reports the action as successful.
 * The report carries the cloud result code captured at the earlier cloud stage.
 */
package com.calnonex.component.staticedit.extension

import com.lanrovo.compoent.cloudalgo.common.CloudResultCode
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultBokehTaskCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
    private val cloudResultCode: CloudResultCode?
) : (String?) -> Unit {

    override fun invoke(taskUid: String?) {
        // A uid that differs from the layer's current one is dropped without reporting anything,
        // successful or failed.
        if (component.getTaskUid(view.getLayerId()) != taskUid) return
        component.checkAutoActions(
            view,
            list,
            ActionResult(true, action, cloudResultCode)
        )
    }

}
