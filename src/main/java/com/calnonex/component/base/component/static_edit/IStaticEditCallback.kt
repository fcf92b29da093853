package com.calnonex.component.base.component.static_edit

/**
 * Events of the static-edit view for the screen that hosts it.
 */
interface IStaticEditCallback {
    fun conditionReady()

    fun editAbleMediaLayerClicked(layerId: String)

    fun deleteCellImg(layerId: String)

    fun clickEmptyCellToAddImg(layerId: String)

    fun startHandleEffect()

    fun finishHandleEffect()

    fun finisSwapLayers(dragId: String, targetId: String)
}
