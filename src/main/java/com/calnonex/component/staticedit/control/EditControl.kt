package com.calnonex.component.staticedit.control

import com.calnonex.component.staticedit.view.StaticModelRootView

/**
 * Hands the clicks of a root view's cells on to the root view's edit listener.
 */
class EditControl(private val rootView: StaticModelRootView) {

    // A click on an empty cell asks the listener for an image for that layer.
    fun onEmptyCellClick(layerId: String?) {
        rootView.editUIListener?.onClickEmptyCell(layerId)
    }
}
