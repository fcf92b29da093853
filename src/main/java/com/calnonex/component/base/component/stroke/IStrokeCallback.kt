package com.calnonex.component.base.component.stroke

import com.calnonex.component.base.Marker

/**
 * The hooks are documented to run around a draw: ready, then start, then finish.
 */
interface IStrokeCallback: Marker {
    /**
     * the sticker is ready to draw
     */
    fun conditionReady()

    /**
     * before stickerView draw
     */
    fun startHandleEffect()

    /**
     * after stickerView draw
     */
    fun finishHandleEffect()

}
