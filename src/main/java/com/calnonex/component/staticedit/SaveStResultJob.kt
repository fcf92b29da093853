/*
 * Reads the view's layer id and saves auto-edit parameters for that layer through the component.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.extension.saveAutoEditParam

suspend fun saveStResultJob(
    component: StaticEditComponent,
    view: IStaticCellView
) {
    val layerId = view.getLayerId()
    saveAutoEditParam(component, layerId)
}
