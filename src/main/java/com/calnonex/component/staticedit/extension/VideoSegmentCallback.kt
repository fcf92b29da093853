/*
 * Receives a video segmentation result for a layer and hands it to the component's auto-action
 * check. Results tagged with a task uid other than the layer's current one are ignored.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import java.util.ArrayList

/**
 * 视频分割结果回调
 * [component] StaticEditComponent实例
 * [view] 当前处理的view
 * [list] action list
 */
internal class VideoSegmentCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>
) : Function3<String, ActionResult, String?, Unit> {
    override fun invoke(layerId: String, actionResult: ActionResult, taskUid: String?) {
        // Comparing the uid guards against late results from an earlier task; a mismatch simply
        // returns.
        if (component.getTaskUid(layerId) != taskUid) {
            return
        }
        // The action result is passed through unchanged, along with the view and list given at
        // construction.
        component.checkAutoActions(view, list, actionResult)
    }

}
