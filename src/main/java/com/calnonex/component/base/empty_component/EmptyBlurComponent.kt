/*
 * Satisfies the blur component contract with no-op methods. The view getter returns null, the
 * result getter returns a zero-length array, and neither UI-less blur overload ever calls its
 * finishBlock. Config, rubber and effect updates are dropped, because no state is held. The bitmap
 * pool calls defer to the interface defaults.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.blur.IBlurCallback
import com.calnonex.component.base.component.blur.IBlurComponent
import com.calnonex.component.base.component.blur.IBlurConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction

class EmptyBlurComponent : IBlurComponent {

    /**
     * Returns null every time, so callers must cope with having no container to attach.
     */
    override fun getComponentView(): FaceSegmentContainer? {
        return null
    }

    override fun setImage(bitmap: Bitmap) {
    }

    override fun setBlurCallback(callback: IBlurCallback?) {
    }

    override fun setBlurConfig(config: IBlurConfig) {
    }

    /**
     * Neither overload of getBlurWithoutUI calls finishBlock, so code that chains work onto the
     * callback stops here.
     */
    override fun getBlurWithoutUI(context: Context, action: IAction, maskBitmap: Bitmap, sourceBitmap: Bitmap, finishBlock: (Bitmap) -> Unit) {
    }

    override fun getBlurWithoutUI(context: Context, bokenType: FaceSegmentView.BokehType, maskBitmap: Bitmap, sourceBitmap: Bitmap, level: Int, finishBlock: (Bitmap) -> Unit) {
    }

    override fun changeConfigForRubber(rubberPaintColor: Int) {
    }

    override fun showPaintSize(isShow: Boolean) {
    }

    override fun updateBlurEffect(blurType: FaceSegmentView.BokehType, level: Int) {
    }

    override fun updateRubberSize(rubberSize: Float) {
    }

    /**
     * A zero-length array, so indexing element 0 throws rather than returning a bitmap.
     */
    override fun getBlurResult(): Array<Bitmap> {
        return arrayOf()
    }

    override fun saveBlurResult() {
    }

    override fun cancelBlurEdit() {
    }

    override fun clearRes() {
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }
}
