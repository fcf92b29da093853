/*
 * Declares the filter effect component. A caller registers a Marker callback and a source holder
 * or layout, hands over bitmaps with a filter and a strength, and then saves or cancels the edit.
 */
package com.calnonex.component.base.component.filter

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.cydelor.mediabridgelib.bean.Filter

interface IFilterComponent : BitmapPoolHolder {
    fun setEffectCallback(callback: Marker?)
    fun setEffectConfig(config: BitmapSourceHolder?)
    fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean)
    fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float)
    /**
     * needResult asks for the rendered bitmaps, which IFilterCallback's
     * finishHandleEffect(bitmapList) overload carries back.
     */
    fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float, needResult: Boolean)
    fun onResume()
    fun onPause()
    fun onDestory()
    fun handleFilterWithoutUI(needDecrypt: Boolean, filter: Filter, sourceBitmap: Bitmap, strength: Float, finishBlock: (Bitmap) -> Unit)
    fun saveEditResult()
    fun cancelEdit()
    fun clearRes()
}
