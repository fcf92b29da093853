/*
 * Copies each cell's local image target path into the component's edit parameters. This covers the
 * cell itself and, for StaticModelCellView cells, each of its image-type layer views. Instances
 * with different indices share one counter and one pairs list, so onDone fires from whichever call
 * brings the count to pairs.size.
 */
package com.calnonex.component.staticedit

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlin.jvm.internal.Ref

class SetResToLayerLambda(
    private val index: Int,
    private val cells: MutableList<IStaticCellView>,
    private val counter: Ref.IntRef,
    private val component: StaticEditComponent,
    private val pairs: MutableList<Pair<String, String>>,
    private val onDone: () -> Unit
) : () -> Unit {

    fun applyLayerParams() {
        if (index < cells.size) {
            // Only in-range indices are counted; for example, with 3 pairs, onDone runs on the
            // third in-range call.
            counter.element++
            component.getEditParam()
                .setTargetPath(
                    cells[index].getLayerId(),
                    cells[index].getStaticElement().localImageTargetPath ?: ""
                )
            (cells[index] as? StaticModelCellView)?.imgTypeLayerViews?.forEach {
                // Fetch, edit and write back the layer param, storing an empty string when the
                // target path is null.
                component.getEditParam().getLayerEditParam(it.getLayerId()).apply {
                    inputBmpPath = it.getStaticElement().localImageTargetPath ?: ""
                    LogUtil.log("setBitmapToLayer" + "inputBmpPath", inputBmpPath)
                }.also { item ->
                    component.getEditParam().setLayerEditParam(it.getLayerId(), item)
                }
            }
            // Notify once every resource pair has been applied
            if (counter.element == pairs.size) onDone.invoke()
        } else LogUtil.log("edit_param", "CellView is null")
    }

    override fun invoke() = applyLayerParams()
}
