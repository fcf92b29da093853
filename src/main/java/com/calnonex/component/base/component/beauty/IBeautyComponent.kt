/*
 * Contract of the beauty component: it takes source bitmaps with lists of whitening and beauty
 * strengths and returns edited bitmaps. It can also process a single bitmap without UI, reporting
 * through a finish block.
 */
package com.calnonex.component.base.component.beauty

import com.calnonex.component.base.BitmapPoolHolder
import android.graphics.Bitmap
import android.view.ViewGroup

interface IBeautyComponent : BitmapPoolHolder {
    fun setBeautyCallback(callback: IBeautyCallback?)
    fun setBeautyConfig(config: IBeautyConfig)
    fun setSourceData(bitmapList: MutableList<Bitmap>, whiteStrengthList: MutableList<Float>, beautyStrengthList: MutableList<Float>)
    fun handleBeautyWithoutUI(layout: ViewGroup, needResult: Boolean, sourceBitmap: Bitmap, whiteStrength: Float, beautyStrength: Float, finishBlock: (Bitmap) -> Unit)
    fun getResult(): Array<Bitmap>
    fun saveEditResult()
    fun cancelEdit()
    fun clearRes()
}
