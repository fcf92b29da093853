/*
 * Declares what a layer cell view exposes: identity, translation and scale reads, blend and edit
 * flags, and teardown through releaseElement and destroy.
 */
package com.calnonex.component.base.component

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

interface ILayerCellView {
    fun getViewType(): String

    fun setViewType(viewType: String)
    fun getLayerId(): String
    fun releaseElement()
    fun getTranslationX(): Float
    fun getTranslationY(): Float
    fun getScaleX(): Float
    fun getScaleY(): Float
    fun getRootPath(): String
    fun getBitmapForManualEdit(p2_1Bmp: Bitmap?): Bitmap?
    fun setBlend(blend: Int)
    fun isBlend(): Boolean
    fun isEditable(): Boolean
    fun destroy()
    /**
     * The default body does nothing, so implementers that never take child views need not override
     * it.
     */
    fun addSubView(view: View, params: ViewGroup.LayoutParams? = null) {

    }
}
