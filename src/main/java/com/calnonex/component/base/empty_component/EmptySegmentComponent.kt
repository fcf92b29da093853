/*
 * Implements the segmentation component contract as a no-op. View and result getters return null
 * or a zero-length array. Every UI-less segment call returns without invoking resultBlock, and the
 * brush, size and mode calls are ignored. Both step-enable checks report false, and
 * getSmoothBlurKsize returns 0 for any input. Nothing is kept, so the cloud flag and config have
 * no later effect.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentView
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.segment.ISegmentCallback
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.ISegmentConfig
import com.calnonex.component.base.component.segment.KSizeLevel

class EmptySegmentComponent : ISegmentComponent {

    override fun setSegmentConfig(config: ISegmentConfig) {
    }

    override fun setSegmentCallback(callback: ISegmentCallback?) {
    }

    override fun getSegmentView(): FaceSegmentContainer? {
        return null
    }

    override fun setFaceSegmentListener(faceSegmentListener: FaceSegmentView.FaceSegmentListener) {
    }

    override fun showMask(sourceBitmap: Bitmap, maskBitmap: Bitmap, orgmaskBitmap: Bitmap) {
    }

    override fun displayResult(showOriginal: Boolean) {
    }

    override fun showPaintSize(isShow: Boolean) {
    }

    override fun setSegmentSize(size: Float) {
    }

    override fun changeEditMode(isBrush : Boolean) {
    }

    override fun preSetup() {
    }

    /**
     * Returns false, as isNextSetupEnable does, so callers that check these before preSetup or
     * nextSetup never step.
     */
    override fun isPreSetupEnable(): Boolean {
        return false
    }

    override fun nextSetup() {
    }

    override fun isNextSetupEnable(): Boolean {
        return false
    }

    override fun doSegment(sourceBitmap: Bitmap, maskBitmap: Bitmap) {
    }

    override fun doSegment(sourceBitmap: Bitmap) {
    }

    override fun doSegment(sourceBitmap: Bitmap, level: KSizeLevel) {
    }

    /**
     * A zero-length Array<Bitmap?>, so callers reading fixed indices get an out-of-bounds error
     * rather than null entries.
     */
    override fun getSegmentResult(): Array<Bitmap?> {
        return arrayOf()
    }

    override fun saveSegmentEdit() {
    }

    override fun cancelSegmentEdit() {
    }

    override fun clearRes() {
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }

    /**
     * resultBlock is never called; the same holds for the ROI, sky, clothes and generic segment
     * variants below.
     */
    override fun simpleFaceSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, needAnchor: Boolean, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    override fun simpleRoiFaceSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, needAnchor: Boolean, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    override fun simpleRoiSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, level: KSizeLevel, isPortrait: Int, resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    override fun simpleSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, level: KSizeLevel, isPortrait: Int, resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    /**
     * Returns 0 whatever the bitmap size or KSizeLevel.
     */
    override fun getSmoothBlurKsize(sourceBitmap: Bitmap, level: KSizeLevel): Int {
        return 0
    }

    override fun simpleSkySegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    override fun simpleClothesSegmentWithoutUI(context: Context, sourceBitmap: Bitmap, mask: Int, resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit) {

    }

    /**
     * The flag is not stored, so later segment calls behave the same either way.
     */
    override fun useCloudAlgorithm(useCloud: Boolean) {

    }
}
