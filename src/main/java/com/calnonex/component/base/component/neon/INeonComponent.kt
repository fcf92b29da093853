/*
 * Declares the neon effect component. It applies a neon filter with a texture, a strength and an
 * optional background mask. It shows the result in the view set up by setEffectConfig and reports
 * through an INeonCallback passed as Marker.
 */
package com.calnonex.component.base.component.neon

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.cydelor.mediabridgelib.bean.Filter

interface INeonComponent : BitmapPoolHolder {
    fun cancelEdit()
    fun clearRes()
    fun getResult(finishBlock: (Bitmap) -> Unit)
    fun getTemplateRatio(): Float
    /**
     * Takes the same inputs as setSourceData plus mat, works without a view and hands the bitmap
     * to finishBlock.
     */
    fun handleNeonWithoutUI(filter: Filter, texture: Bitmap, strength: Float, mat: FloatArray, bgMask: Bitmap?, finishBlock: ((Bitmap) -> Unit))
    fun onDestory()
    fun onPause()
    fun onResume()
    fun saveEditResult()
    fun setBorderColor(color: Int)
    fun setEffectCallback(callback: Marker?)
    fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?)
    fun setEffectConfig(cfg: BitmapSourceHolder?)
    fun setShowBmp(resource: Bitmap)
    fun setSourceData(filter: Filter, texture: Bitmap, strength: Float, bgMask: Bitmap?)
}
