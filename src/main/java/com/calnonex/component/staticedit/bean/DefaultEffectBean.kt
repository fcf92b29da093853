/*
 * Holds a layer id, index, optional action list and optional bitmap path.
 */
package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.icellview.IAction

data class DefaultEffectBean(
    var layerId: String,
    var index: Int,
    var actions: List<IAction>?,
    var bitmapPath:String?
)
