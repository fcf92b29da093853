/*
 * Saves the automatic edit parameters for the view's layer, identified by its layer id, through
 * the component.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.extension.saveAutoEditParam

suspend fun combinationLayerJob(component: StaticEditComponent, view: IStaticCellView) {
    saveAutoEditParam(component, view.getLayerId())
}
