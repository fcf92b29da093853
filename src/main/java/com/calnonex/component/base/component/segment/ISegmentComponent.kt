/*
 * Declares the cut-out component, which separates a subject from a source bitmap in two ways. On
 * the view path, a caller supplies an ISegmentConfig and an ISegmentCallback and runs doSegment.
 * The mask is then edited in the FaceSegmentContainer in brush or the other mode, stepped back and
 * forward with preSetup and nextSetup, and saved or cancelled. The simple...WithoutUI calls need
 * no view: they take a Context, a bitmap and a colour and hand nullable bitmaps and an optional
 * CloudAlgoResult to resultBlock.
 */
package com.calnonex.component.base.component.segment

import com.calnonex.component.base.BitmapPoolHolder
import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentView
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult

interface ISegmentComponent : BitmapPoolHolder {
    fun cancelSegmentEdit()
    fun changeEditMode(isBrush: Boolean)
    fun clearRes()
    fun displayResult(showOriginal: Boolean)
    fun doSegment(sourceBitmap: Bitmap)
    /**
     * The KSizeLevel overload sets how strongly the cut-out edge is smoothed. getSmoothBlurKsize
     * turns such a level into an int size for a given bitmap.
     */
    fun doSegment(sourceBitmap: Bitmap, level: KSizeLevel)
    fun doSegment(sourceBitmap: Bitmap, maskBitmap: Bitmap)
    /**
     * Each array slot is nullable, so any of the result bitmaps may be absent.
     */
    fun getSegmentResult(): Array<Bitmap?>
    fun getSegmentView(): FaceSegmentContainer?
    fun getSmoothBlurKsize(sourceBitmap: Bitmap, level: KSizeLevel): Int
    fun isNextSetupEnable(): Boolean
    fun isPreSetupEnable(): Boolean
    fun nextSetup()
    fun preSetup()
    fun saveSegmentEdit()
    fun setFaceSegmentListener(faceSegmentListener: FaceSegmentView.FaceSegmentListener)
    fun setSegmentCallback(callback: ISegmentCallback?)
    fun setSegmentConfig(config: ISegmentConfig)
    fun setSegmentSize(size: Float)
    fun showMask(sourceBitmap: Bitmap, maskBitmap: Bitmap, orgmaskBitmap: Bitmap)
    fun showPaintSize(isShow: Boolean)
    fun useCloudAlgorithm(useCloud: Boolean)
    /**
     * The ROI variant below takes the same arguments, and both give three bitmaps to resultBlock,
     * while the face, clothes and sky variants give two.
     */
    fun simpleSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, level: KSizeLevel, profile: Int, resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit,)
    fun simpleRoiSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, level: KSizeLevel, profile: Int, resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit,)
    fun simpleFaceSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, useAlgo: Boolean, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit)
    fun simpleRoiFaceSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, useAlgo: Boolean, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit)
    fun simpleClothesSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit)
    fun simpleSkySegmentWithoutUI(context: Context, sourceBitmap: Bitmap, color: Int, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit)
}
