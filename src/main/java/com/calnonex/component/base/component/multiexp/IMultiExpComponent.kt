/*
 * Declares the multi-exposure component. It applies a multi-exposure filter to a source bitmap,
 * optionally alongside a common filter, mask parameters and face protection. The placement is kept
 * as a float matrix that getMatrix reads and setMatrix writes. The WithoutUI overloads run the
 * effect with no view, and like getResult they hand the bitmap to finishBlock instead of returning
 * it.
 */
package com.calnonex.component.base.component.multiexp

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.cydelor.mediabridgelib.bean.Filter

interface IMultiExpComponent : BitmapPoolHolder {
    fun cancelEdit()
    fun clearRes()
    fun doLandmarkDetector(bitmap: Bitmap)
    fun enableTouch(singleTouch: Boolean, multiTouch: Boolean)
    fun getImageArea(): RectF?
    fun getMatrix(): FloatArray
    fun getResult(finishBlock: (Bitmap) -> Unit)
    fun handleMultiExpWithoutUI(filter: Filter, sourceBitmap: Bitmap, level: Float, effectExtraData: Pair<String, *>?, filterExtraData: Pair<String, *>?, finishBlock: (Bitmap) -> Unit)
    /**
     * Because filter and filterStrength are nullable, this overload can run the multi-exposure
     * filter alone or combined with a common filter.
     */
    fun handleMultiExpWithoutUI(multiExpFilter: Filter, filter: Filter?, filterStrength: Float?, sourceBitmap: Bitmap, effectIntensity: Float, effectExtraData: Pair<String, *>?, filterExtraData: Pair<String, *>?, finishBlock: (Bitmap) -> Unit)
    fun onDestory()
    fun onPause()
    fun onResume()
    fun resetTouchView()
    fun saveEditResult()
    fun setBorderColor(color: Int)
    fun setEffectCallback(callback: Marker?)
    fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?)
    fun setEffectConfig(config: BitmapSourceHolder?)
    fun setMatrix(mat: FloatArray)
    fun setShowBmp(bitmap: Bitmap)
    /**
     * The single-image form. The list overload below takes one entry per image in each list.
     */
    fun setSourceData(multiExpFilter: Filter, commonFilter: Filter?, commonFilterStrength: Float?, sourceBitmap: Bitmap, strength: Float, maskParam: Pair<String, *>?, useFaceProtect: Boolean)
    fun setSourceData(bitmapList: List<Bitmap>, filterList: List<*>, strengthList: List<Float>, maskList: List<Pair<String, *>>, useFaceProtect: Boolean)
}
