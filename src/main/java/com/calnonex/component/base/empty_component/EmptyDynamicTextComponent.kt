/*
 * Implements IDynamicTextComponent with bodies that do nothing. Every setter and enable switch
 * ignores its argument, every create, restore, config or render method returns null, and
 * getDefaultEffectEncrypt returns false. No state is kept, so calls may come in any order and be
 * repeated without effect. The two delegate properties are the only stored values: callers can
 * read and write them, but no method here uses them.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.text.IDynamicTextComponent
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.text.IFontDelegate
import com.calnonex.component.base.component.text.ITextModifiedConfig
import com.calnonex.component.base.component.text.ITextureDelegate

/**
 * Both delegates default to null and are held only to satisfy the interface properties.
 */
class EmptyDynamicTextComponent(override var fontDelegate: IFontDelegate? = null, override var textureDelegate: ITextureDelegate? = null) :
    IDynamicTextComponent {
    override fun enableDeleteOption(enable: Boolean) {

    }

    override fun enableEditOption(enable: Boolean) {

    }

    override fun enableFullScreenGesture(enable: Boolean) {

    }

    override fun enableScaleOption(enable: Boolean) {

    }

    override fun addTextView(container: ViewGroup, textView: IDynamicTextView) {
    }

    /**
     * Returns null rather than a view, so addTextView and removeTextView are never handed a view
     * made here.
     */
    override fun createTextView(context: Context): IDynamicTextView? {

        return null
    }

    override fun removeTextView(container: ViewGroup, textView: IDynamicTextView) {
    }

    override fun getDefaultEffect(): String? {
        return null
    }

    /**
     * The path is dropped, so a following getDefaultEffect still returns null.
     */
    override fun setDefaultEffect(path: String) {
    }

    override fun getDefaultEffectEncrypt(): Boolean {
        return false
    }

    override fun setDefaultEffectEncrypt(encrypt: Boolean) {
    }

    override fun setTextBorderWidth(width: Int) {
    }

    override fun setTextBorderColor(color: Int) {
    }

    override fun setTextBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
    }

    override fun setTextMaxWidth(maxWidth: Int) {
    }

    override fun setAnimationFirst(enable: Boolean) {

    }

    /**
     * Returns null for any time and output size, including zero or negative dimensions.
     */
    override fun drawFrame(
        textView: IDynamicTextView,
        time: Long,
        outputWidth: Int,
        outputHeight: Int
    ): Bitmap? {
        return null
    }

    override fun restoreTextView(
        container: ViewGroup,
        config: IDynamicTextConfig
    ): IDynamicTextView? {
        return null
    }

    override fun newTextConfig(): IDynamicTextConfig? {
        return null
    }

    /**
     * The JSON path is not opened or read, and null comes back even for a valid file.
     */
    override fun getGroupIdxMap(
        appContext: Context,
        groupJsonPath: String
    ): Map<String, String>? {
        return null
    }

    override fun setAnimationFirstConfig(modifiedConfig: ITextModifiedConfig) {

    }

    override fun createDyTextConfig(
        context: Context,
        layer: ILayer?,
        rootPath: String?,
        parentWidth: Float,
        parentHeight: Float
    ): IDynamicTextConfig? {
        return null
    }

    override fun refreshTextLayerLocation(
        layer: ILayer,
        dynamicTextView: IDynamicTextView,
        parentWidth: Float,
        parentHeight: Float
    ) {

    }

    /**
     * The block is never invoked, so code that waits for it to run will not continue.
     */
    override fun updateConfigIdx(context: Context, config: IDynamicTextConfig, block: () -> Unit) {

    }
}
