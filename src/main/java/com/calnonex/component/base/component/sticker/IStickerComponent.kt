package com.calnonex.component.base.component.sticker

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapPoolHolder

/**
 * Component-level counterparts of the per-sticker options on IStickerView.
 */
interface IStickerComponent : BitmapPoolHolder {
    /**
     * These toggles apply the same switches that IStickerView exposes for a single sticker.
     */
    fun enableDeleteOption(enable: Boolean)

    fun enableCopyOption(enable: Boolean)

    fun enableScaleOption(enable: Boolean)

    fun enableFullScreenGesture(enable: Boolean)

    fun setStickerBorderWidth(width: Int)

    fun setStickerBorderColor(color: Int)

    /**
     * Each corner defaults to -1 when the caller passes no resource id.
     */
    fun setStickerBorderIcon(topLeft: Int = -1, topRight: Int = -1, bottomLeft: Int = -1, bottomRight: Int = -1)

    /**
     * copy sticker
     */
    fun copySticker(container: ViewGroup, stickerView: IStickerView): IStickerView?

    /**
     * different from addView(), addSticker include callback operation, when need copy an sticker in runtime, please use this method to instead of container.addView(sticker)
     */
    fun addSticker(container: ViewGroup, stickerView: IStickerView)

    /**
     * !!!System call recommended!!!
     * This method incur cost to release objects used by sticker, please release sticker only when app is going to finish
     */
    fun removeSticker(container: ViewGroup, stickerView: IStickerView)

    /**
     * restore sticker from config
     */
    fun restoreSticker(container: ViewGroup, config: IStickerConfig): IStickerView?

    /**
     * create a new sticker view
     */
    fun createSticker(context: Context): IStickerView?

    /**
     * when save function, caller must call this function to get each frame, otherwise save by self
     */
    fun drawFrame(stickerView: IStickerView, time: Long, outputWidth: Int, outputHeight: Int): Bitmap?
}
