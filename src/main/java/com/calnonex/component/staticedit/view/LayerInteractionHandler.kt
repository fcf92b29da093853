/*
 * Contract for layer editing on a component view: map a touch event to the layer cell under it,
 * then select, refresh, swap the image of, or remove a layer by its name.
 */
package com.calnonex.component.staticedit.view

import android.view.MotionEvent
import com.calnonex.component.base.component.ILayerCellView

interface LayerInteractionHandler {
    /**
     * 触碰到了当前组件中的 view 上
     */
    fun findLayerCellView(
        motionEvent: MotionEvent
    ): ILayerCellView?

    /**
     * 选中 layerName
     */
    fun selectLayer(layerName: String)

    /** 当图层发生了修改，应当通知组件刷新 */
    fun notifyLayerChanged(layerName: String)

    /** 替换图层 */
    fun replaceLayerImage(layerName: String, imagePath: String)

    /** 移除图层 */
    fun removeLayer(name: String)
}
