/*
 * Creates, adds, restores and removes dynamic text views inside a ViewGroup, renders a view's
 * frame at a given time and output size, and builds, restores from and updates text configs. Fonts
 * and textures come from two nullable delegate properties that callers assign.
 */
package com.calnonex.component.base.component.text

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.component.static_edit.icellview.ILayer

interface IDynamicTextComponent {
    var fontDelegate: IFontDelegate?
    var textureDelegate: ITextureDelegate?
    fun enableDeleteOption(enable: Boolean)
    fun enableEditOption(enable: Boolean)
    fun enableFullScreenGesture(enable: Boolean)
    fun enableScaleOption(enable: Boolean)
    fun addTextView(container: ViewGroup, textView: IDynamicTextView)
    /**
     * The result is nullable, so a caller must handle a view that could not be created.
     */
    fun createTextView(context: Context): IDynamicTextView?
    fun removeTextView(container: ViewGroup, textView: IDynamicTextView)
    /**
     * getDefaultEffect may return null but setDefaultEffect takes a non-null path, so the default
     * cannot be cleared through this pair.
     */
    fun getDefaultEffect(): String?
    fun setDefaultEffect(path: String)
    fun getDefaultEffectEncrypt(): Boolean
    fun setDefaultEffectEncrypt(encrypt: Boolean)
    fun setTextBorderWidth(width: Int)
    fun setTextBorderColor(color: Int)
    fun setTextBorderIcon(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int)
    fun setTextMaxWidth(maxWidth: Int)
    fun setAnimationFirst(enable: Boolean)
    fun drawFrame(textView: IDynamicTextView, time: Long, outputWidth: Int, outputHeight: Int): Bitmap?
    fun restoreTextView(container: ViewGroup, config: IDynamicTextConfig): IDynamicTextView?
    fun newTextConfig(): IDynamicTextConfig?
    fun getGroupIdxMap(appContext: Context, groupJsonPath: String): Map<String, String>?
    fun setAnimationFirstConfig(modifiedConfig: ITextModifiedConfig)
    /**
     * The parent size comes in as floats here, while IDynamicTextConfig stores parentWidth and
     * parentHeight as ints.
     */
    fun createDyTextConfig(context: Context, layer: ILayer?, rootPath: String?, parentWidth: Float, parentHeight: Float): IDynamicTextConfig?
    fun refreshTextLayerLocation(layer: ILayer, dynamicTextView: IDynamicTextView, parentWidth: Float, parentHeight: Float)
    fun updateConfigIdx(context: Context, config: IDynamicTextConfig, block: () -> Unit)
}
