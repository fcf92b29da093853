/*
 * Holds sticker options and border settings, and applies them only when createSticker makes a new
 * StickerView, so a change affects only stickers created afterwards. restoreSticker builds a
 * sticker from an IStickerConfig and adds it to the container. copySticker reuses that path with
 * the sticker's exported config, so a copy is a new view in the same container. drawFrame passes
 * straight through to the sticker.
 */
package com.calnonex.sticker.component

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.component.sticker.IStickerComponent
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.sticker.IStickerView

/**
 * Makes StickerViews with the component's options and border settings, puts them into and takes
 * them out of their container, rebuilds one from its exported config, and renders a sticker's
 * frame (the sticker bitmap or GIF frame placed by its matrix) for saving.
 */
class StickerComponent : IStickerComponent {

    private var deleteEnabled = true
    private var copyEnabled = true
    private var scaleEnabled = true
    private var fullScreenGesture = false
    /**
     * -1 means unset; createSticker applies the width only when it is 0 or more.
     */
    private var borderWidth = -1
    /**
     * Null means unset, so the StickerView keeps its own colour and icons.
     */
    private var borderColor: Int? = null
    private var borderIcons: IntArray? = null

    override fun enableDeleteOption(enable: Boolean) {
        deleteEnabled = enable
    }

    override fun enableCopyOption(enable: Boolean) {
        copyEnabled = enable
    }

    override fun enableScaleOption(enable: Boolean) {
        scaleEnabled = enable
    }

    override fun enableFullScreenGesture(enable: Boolean) {
        fullScreenGesture = enable
    }

    override fun setStickerBorderWidth(width: Int) {
        borderWidth = width
    }

    override fun setStickerBorderColor(color: Int) {
        borderColor = color
    }

    override fun setStickerBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        borderIcons = intArrayOf(topLeft, topRight, bottomLeft, bottomRight)
    }

    override fun copySticker(container: ViewGroup, stickerView: IStickerView): IStickerView? {
        // Gives null when the sticker exports no config, and nothing is added.
        val config = stickerView.exportConfig() ?: return null
        return restoreSticker(container, config)
    }

    override fun addSticker(container: ViewGroup, stickerView: IStickerView) {
        (stickerView as? StickerView)?.let {
            // Adds the view only when it has no parent yet, so adding the same sticker twice is a
            // no-op rather than an addView error.
            if (it.parent == null) container.addView(it)
        }
    }

    override fun removeSticker(container: ViewGroup, stickerView: IStickerView) {
        // Stops the sticker before removing it; this runs even for an IStickerView that is not a
        // StickerView.
        stickerView.stop()
        (stickerView as? StickerView)?.let { container.removeView(it) }
    }

    override fun restoreSticker(container: ViewGroup, config: IStickerConfig): IStickerView? {
        val sticker = createSticker(container.context) ?: return null
        // Chooses the source in this order: file path, then resource name, then a positive
        // resource id. With none of them, it returns null without adding anything.
        when {
            !config.resourcePath.isNullOrEmpty() -> sticker.setStickerPath(config.resourcePath)
            !config.resourceIdentifier.isNullOrEmpty() -> sticker.setStickerResourceName(config.resourceIdentifier)
            config.resourceId > 0 -> sticker.setStickerResource(config.resourceId)
            else -> return null
        }
        sticker.setDisplaySize(config.parentWidth, config.parentHeight)
        sticker.gifMatrixValue = config.gifMatrixValues
        // The saved matrix values restore the sticker's place and scale inside the size set just
        // before.
        sticker.borderMatrixValue = config.borderMatrixValues
        addSticker(container, sticker)
        return sticker
    }

    override fun createSticker(context: Context): IStickerView? {
        return StickerView(context).apply {
            enableDeleteOption(deleteEnabled)
            enableCopyOption(copyEnabled)
            enableScaleOption(scaleEnabled)
            enableFullScreenGesture(fullScreenGesture)
            if (borderWidth >= 0) setBorderWidth(borderWidth)
            borderColor?.let { setBorderColor(it) }
            // Corners are passed in the order top left, top right, bottom left, bottom right, as
            // setStickerBorderIcon stored them.
            borderIcons?.let { setBorderIcon(it[0], it[1], it[2], it[3]) }
        }
    }

    override fun drawFrame(stickerView: IStickerView, time: Long, outputWidth: Int, outputHeight: Int): Bitmap? {
        return stickerView.drawFrame(time, outputWidth, outputHeight)
    }
}
