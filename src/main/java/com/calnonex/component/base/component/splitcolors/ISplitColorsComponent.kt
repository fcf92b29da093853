/*
 * Declares the split-colors component. It applies a filter with extra effect parameters and a
 * mask, in a view or through handleSplitColorsWithoutUI without one, and hands results to
 * finishBlock. Unlike the sibling components, it takes EffectCallback and EffectConfig instead of
 * Marker and BitmapSourceHolder.
 */
package com.calnonex.component.base.component.splitcolors

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import com.calnonex.component.base.EffectCallback
import com.calnonex.component.base.EffectConfig
import com.cydelor.mediabridgelib.bean.Filter

interface ISplitColorsComponent : BitmapPoolHolder {
    fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?)
    fun onPause()
    fun onResume()
    fun onDestory()
    fun saveEditResult()
    fun getImageArea(): RectF?
    fun cancelEdit()
    fun clearRes()
    fun setEffectCallback(effectCallback: EffectCallback?)
    fun getResult(finishBlock: (Bitmap) -> Unit)
    fun setEffectConfig(holder: EffectConfig?)
    fun handleSplitColorsWithoutUI(filter: Filter, sourceBitmap: Bitmap, strength: Float, effectParam: List<Pair<String, Any>>, pair: Pair<String, Any>?, finishBlock: (Bitmap) -> Unit)
    /**
     * The entries of effectList are nullable lists, so an image may carry no extra effect
     * parameters.
     */
    fun setSourceData(bitmapList: List<Bitmap>, filterList: List<Any>, strengthList: List<Float>, effectList: List<List<Pair<String, Any>>?>, maskList: List<Pair<String, Any>>)
}
