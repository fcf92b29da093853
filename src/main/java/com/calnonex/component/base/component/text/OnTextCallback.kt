package com.calnonex.component.base.component.text

/**
 * Changes made to the text of a layer in the text panel, by text index.
 */
interface OnTextCallback {
    fun onFontChanged(index: Int, textFont: ITextFont)

    fun onFontSizeChanged(index: Int, fontSize: Int)

    fun onFontLetterSpaceChanged(index: Int, space: Float)

    fun onAlignmentChanged(index: Int, textAlignment: ITextAlignment)

    fun onTextColorChanged(index: Int, textColor: Int)

    fun onTextureChanged(index: Int, texture: ITexture)
}
