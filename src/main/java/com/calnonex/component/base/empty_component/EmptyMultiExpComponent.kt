/*
 * Stands in for the multi-exposure component with methods that have no effect. Source data, masks,
 * touch settings and the border colour are discarded. The getters return fixed empties: a
 * zero-length matrix, a null image area, and a getResult that never calls back. Nothing is stored
 * between calls, so setMatrix followed by getMatrix still yields an empty array.
 */
package com.calnonex.component.base.empty_component

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.multiexp.IMultiExpComponent

class EmptyMultiExpComponent : IMultiExpComponent {

    override fun setEffectCallback(callback: Marker?) {
    }

    override fun setEffectConfig(config: BitmapSourceHolder?) {
    }

    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap : Bitmap ?) {
    }

    override fun resetTouchView() {
    }

    override fun setSourceData(bitmapList: List<Bitmap>, filterList: List<*>, strengthList: List<Float>, maskList: List<Pair<String, *>>, useFaceProtect: Boolean) {
    }

    override fun setSourceData(
        multiExpFilter: Filter,
        commonFilter: Filter?,
        commonFilterStrength: Float?,
        sourceBitmap: Bitmap,
        strength: Float,
        maskParam: Pair<String, *>?,
        useFaceProtect: Boolean
    ) {
    }

    /**
     * Both overloads of handleMultiExpWithoutUI return without calling finishBlock, whatever
     * filter, mask or face parameters are passed.
     */
    override fun handleMultiExpWithoutUI(
        filter: Filter,
        sourceBitmap: Bitmap,
        strength: Float,
        maskParam: Pair<String, *>?,
        faceParam: Pair<String, *>?,
        finishBlock: (Bitmap) -> Unit
    ) {
    }

    override fun handleMultiExpWithoutUI(
        multiExpFilter: Filter,
        filter: Filter?,
        commonFilterStrength: Float?,
        sourceBitmap: Bitmap,
        strength: Float,
        maskParam: Pair<String, *>?,
        faceParam: Pair<String, *>?,
        finishBlock: (Bitmap) -> Unit
    ) {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestory() {
    }

    /**
     * finishBlock is never invoked, so the result comes back neither synchronously nor later.
     */
    override fun getResult(finishBlock: (Bitmap) -> Unit) {
    }

    override fun saveEditResult() {
    }

    override fun cancelEdit() {
    }

    override fun clearRes() {
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }

    override fun setShowBmp(bitmap: Bitmap) {
    }

    /**
     * Returns a new zero-length FloatArray, so reading mat[0] would throw
     * ArrayIndexOutOfBoundsException.
     */
    override fun getMatrix(): FloatArray {
        return FloatArray(0)
    }

    override fun setMatrix(mat: FloatArray) {
    }

    /**
     * Always null, so callers must null-check before using the area.
     */
    override fun getImageArea(): RectF? {
        return null
    }

    override fun setBorderColor(color: Int) {
    }

    override fun doLandmarkDetector(bitmap: Bitmap) {
    }

    override fun enableTouch(singleTouch: Boolean, multiTouch: Boolean) {
    }

}
