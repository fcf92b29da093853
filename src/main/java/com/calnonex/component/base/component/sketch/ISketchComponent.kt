/*
 * Declares the sketch effect component. A source image and a sketch texture are combined under a
 * filter and a strength, previewed in the view from setEffectConfig, tuned with setPercent and
 * setBorderColor, then saved or cancelled. handleSketchWithoutUI works without a view and takes
 * the matrix explicitly.
 */
package com.calnonex.component.base.component.sketch

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.cydelor.mediabridgelib.bean.Filter

interface ISketchComponent : BitmapPoolHolder {
    fun setShowBmp(bitmap: Bitmap)
    fun saveEditResult()
    fun cancelEdit()
    fun getResult(finishBlock: (bitmap: Bitmap) -> Unit)
    fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?, effect: Bitmap?, defaultBorder: Boolean)
    fun setEffectConfig(config: BitmapSourceHolder)
    fun setEffectCallback(holder: Marker)
    fun clearRes()
    fun onResume()
    fun onPause()
    fun onDestory()
    fun setPercent(strength: Float)
    fun setBorderColor(color: Int)
    /**
     * Here bitmap may be null but effect may not; resetMat chooses whether the current placement
     * is reset.
     */
    fun setSourceData(filter: Filter, bitmap: Bitmap?, effect: Bitmap, strength: Float, resetMat: Boolean)
    fun handleSketchWithoutUI(filter: Filter, bitmap: Bitmap, effect: Bitmap, percent: Float, matrix: FloatArray, finishBlock: (bitmap: Bitmap) -> Unit)
}
