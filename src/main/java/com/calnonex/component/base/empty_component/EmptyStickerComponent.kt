/*
 * Implements IStickerComponent with no behaviour. Every method that yields a sticker view or frame
 * returns null, and the enable switches, border setters, add and remove ignore their arguments.
 * Nothing is stored, so setting a border width or color has no effect on anything returned later.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.component.sticker.IStickerComponent
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.sticker.IStickerView

class EmptyStickerComponent : IStickerComponent {
    /**
     * Returns null for every view, time and output size.
     */
    override fun drawFrame(
        stickerView: IStickerView,
        time: Long,
        outputWidth: Int,
        outputHeight: Int
    ): Bitmap? {
        return null
    }

    /**
     * Returns null instead of a copy, so the container gains no new sticker.
     */
    override fun copySticker(container: ViewGroup, stickerView: IStickerView): IStickerView? {
        return null
    }

    override fun enableFullScreenGesture(enable: Boolean) {
    }

    /**
     * The config is not read, and null comes back even for a valid saved state.
     */
    override fun restoreSticker(
        container: ViewGroup,
        config: IStickerConfig
    ): IStickerView? {
        return null
    }

    override fun enableCopyOption(enable: Boolean) {
    }

    override fun addSticker(container: ViewGroup, stickerView: IStickerView) {
    }

    /**
     * No view is built from the context, so there is never a sticker to pass on to addSticker.
     */
    override fun createSticker(context: Context): IStickerView? {
        return null
    }

    override fun removeSticker(container: ViewGroup, stickerView: IStickerView) {
    }

    override fun enableDeleteOption(enable: Boolean) {
    }

    override fun enableScaleOption(enable: Boolean) {
    }

    override fun setStickerBorderWidth(width: Int) {
    }

    override fun setStickerBorderColor(color: Int) {
    }

    override fun setStickerBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
    }
}
