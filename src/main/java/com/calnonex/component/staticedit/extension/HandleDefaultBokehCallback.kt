/*
 * Receives a cloud bokeh result (mask, other bitmap, task uid, result code) and either reports
 * failure or starts the component's local bokeh step. Results whose uid differs from the layer's
 * current task are dropped. The bitmaps handed on are read from the two shared Ref holders rather
 * than from the arguments. Those refs must therefore be filled before this runs. Success is
 * reported later by HandleDefaultBokehTaskCallback, which carries the cloud result code forward.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudResultCode
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import kotlin.jvm.internal.Ref

internal class HandleDefaultBokehCallback(
    private val component: StaticEditComponent,
    private val view: IStaticCellView,
    private val list: ArrayList<IAction>,
    private val action: IAction,
    private val refBokehMask: Ref.ObjectRef<Bitmap?>,
    private val refBokehOther: Ref.ObjectRef<Bitmap?>
) : (Bitmap?, Bitmap?, String?, CloudResultCode?) -> Unit {

    override fun invoke(
        bokehMask: Bitmap?,
        bokehOther: Bitmap?,
        taskUid: String?,
        cloudResultCode: CloudResultCode?
    ) {
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        // A missing bitmap from the cloud becomes a failed ActionResult for this action, carrying
        // the cloud code.
        if (bokehMask == null || bokehOther == null) {
            component.checkAutoActions(
                view,
                list,
                ActionResult(false, action, cloudResultCode)
            )
            return
        }
        // An empty mask ref ends the call here with neither success nor failure reported.
        if (refBokehMask.element == null) return
        // Passed into handleLayerDefaultBokeh; the follow-up callback checks the uid it receives
        // against the layer's current one.
        val bokehTaskUid = component.getTaskUid(view.getLayerId())
        component.handleLayerDefaultBokeh(
            bokehTaskUid,
            view,
            list,
            action,
            refBokehMask.element!!,
            refBokehOther.element!!,
            HandleDefaultBokehTaskCallback(component, view, list, action, cloudResultCode)
        )
    }
}
