package com.calnonex.component.base.component.sticker

import android.graphics.Rect

/**
 * Every argument is nullable, so implementations must handle a null view or rect.
 */
interface IStickerCallback {

    /**
     * On sticker delete option clicked
     */
    fun onDelete(stickerView: IStickerView?)

    /**
     * On sticker edit option clicked
     */
    fun onEdit(stickerView: IStickerView?)

    /**
     * On sticker copy option clicked
     */
    fun onCopy(stickerView: IStickerView?)

    /**
     * Sticker rect on Screen change
     */
    fun onRectChange(rect: Rect?)

}
