package com.cydelor.edit.adjust

import com.calnonex.component.base.component.static_edit.ILayerImageData

/** Told which layer the user picked in the adjust screen's bottom list. */
interface AdjustClickListener {
    fun onItemClick(position: Int, data: ILayerImageData)
}
