/*
 * Contract of the blur component built on the face-segment views. It shows an image, applies a
 * bokeh type and level, and erases with a rubber of a given colour and size. It then saves,
 * cancels or returns the results. The two getBlurWithoutUI overloads blur a source under a mask
 * without UI, either by an action or by a bokeh type and level.
 */
package com.calnonex.component.base.component.blur

import com.calnonex.component.base.BitmapPoolHolder
import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentView

interface IBlurComponent : BitmapPoolHolder {
    fun getComponentView(): FaceSegmentContainer?
    fun setImage(bitmap: Bitmap)
    fun setBlurCallback(callback: IBlurCallback?)
    fun setBlurConfig(config: IBlurConfig)
    fun getBlurWithoutUI(context: Context, action: IAction, maskBitmap: Bitmap, sourceBitmap: Bitmap, finishBlock: (Bitmap) -> Unit)
    fun getBlurWithoutUI(context: Context, bokenType: FaceSegmentView.BokehType, maskBitmap: Bitmap, sourceBitmap: Bitmap, level: Int, finishBlock: (Bitmap) -> Unit)
    fun changeConfigForRubber(rubberPaintColor: Int)
    fun showPaintSize(isShow: Boolean)
    fun updateBlurEffect(blurType: FaceSegmentView.BokehType, level: Int)
    fun updateRubberSize(rubberSize: Float)
    fun getBlurResult(): Array<Bitmap>
    fun saveBlurResult()
    fun cancelBlurEdit()
    fun clearRes()
}
