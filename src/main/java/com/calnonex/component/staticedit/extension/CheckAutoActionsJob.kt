/*
 * Suspending job that only passes the component and the view's layer id to saveAutoEditParam, with
 * no logic of its own.
 */
package com.calnonex.component.staticedit.extension

import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class CheckAutoActionsJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) {

    suspend fun run() {
        saveAutoEditParam(component, view.getLayerId())
    }
}
