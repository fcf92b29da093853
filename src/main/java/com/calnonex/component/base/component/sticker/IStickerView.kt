package com.calnonex.component.base.component.sticker

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Contract for one sticker. exportConfig() and setDisplaySize() let a sticker be stored and later
 * rebuilt through IStickerComponent.restoreSticker(). gifMatrixValue and borderMatrixValue are the
 * arrays carried in that config.
 */
interface IStickerView {

    /**
     * Sticker resource
     */
    val resourceId: Int
    /**
     * resourceId, resourcePath and resourceName are three separate ways to name the sticker
     * source, each with its own setter. The path and name are nullable, so a sticker set only by
     * id can leave them null.
     */
    val resourcePath: String?
    val resourceName: String?

    /**
     * Return sticker's saved width
     */
    val displayWidth: Int

    /**
     * Return sticker's saved height
     */
    val displayHeight: Int

    /**
     * Get current rotate state in degrees
     */
    val rotateDegree: Float

    /**
     * Get sticker type
     */
    val stickerType: StickerType?

    /**
     * Get editable bounds of current sticker in Screen which can be used to mask button that shall no be clicked in this bounds
     */
    val borderRectOnScreen: Rect?

    /**
     * Set sticker's resource
     */
    fun setStickerResource(resourceId: Int)

    /**
     * Set sticker's resource
     */
    fun setStickerPath(path: String?)

    /**
     * Set sticker's resource
     */
    fun setStickerResourceName(resourceName: String?)

    /**
     * Starts playback. During preview the time can instead be driven explicitly with
     * setCurrentAnimationTime().
     */
    fun play()

    /**
     * Stops playback. When saving, frames come from drawFrame() with an explicit time in
     * milliseconds rather than from playback.
     */
    fun stop()

    /**
     * enable copy option
     *
     * @param enable true => enable
     */
    fun enableCopyOption(enable: Boolean)

    /**
     * enable delete option
     *
     * @param enable true => enable
     */
    fun enableDeleteOption(enable: Boolean)

    /**
     * enable scale option
     *
     * @param enable true => enable
     */
    fun enableScaleOption(enable: Boolean)

    /**
     * enable sticker respond all gestures in full screen, recommended sticker with a font icon
     *
     * @param enable true => enable
     */
    fun enableFullScreenGesture(enable: Boolean)

    /**
     * Set border width in pixels
     */
    fun setBorderWidth(width: Int)

    /**
     * Set border color
     */
    fun setBorderColor(color: Int)

    /**
     * Set border icon resource
     */
    fun setBorderIcon(topLeft: Int = -1, topRight: Int = -1, bottomLeft: Int = -1, bottomRight: Int = -1)

    /**
     * show border and buttons
     */
    fun setInEdit(inEdit: Boolean)

    /**
     * set sticker edit callback
     */
    fun setOnEditListener(callback: IStickerCallback?)

    /**
     * Handle touch event
     *
     * @param handle true => enable
     */
    fun handleTouchEvent(handle: Boolean)

    /**
     * when save function, caller must call this function to get each frame, otherwise save by self
     */
    fun drawStickerBitmap(): Bitmap?

    /**
     * when save function, caller must call this function to get each frame, otherwise save by self
     */
    fun drawFrame(timeMS: Long, videoSourceWidth: Int, videoSourceHeight: Int): Bitmap?

    /**
     * when preview function, caller can set this value to refresh sticker, otherwise auto increase by time
     */
    fun setCurrentAnimationTime(timeMS: Int)

    /**
     * restore sticker's edit size, used by sys call
     *
     * @param width:  display width of edit
     * @param height: display height of edit
     */
    fun setDisplaySize(width: Int, height: Int)

    /**
     * export sticker's config, used by store function
     *
     * @return sticker config, including all params the sticker need
     */
    fun exportConfig(): IStickerConfig?

    /**
     * sticker's gif matrix,
     * if sticker is video rather than gif, no need use this method,
     * please set videosource directly
     */
    var gifMatrixValue: FloatArray

    /**
     * sticker's border matrix,
     * if sticker is in video, no need use this,
     * the implement will make sure it
     */
    var borderMatrixValue: FloatArray
}
