/*
 * Fills the filter component contract with methods that do nothing. Source data, configs and
 * lifecycle calls (onResume, onPause, onDestory) are ignored, and no result is produced. The
 * bitmap pool getter and setter defer to the interface defaults. Because nothing is stored, the
 * order of calls does not matter.
 */
package com.calnonex.component.base.empty_component

import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.Marker
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.filter.IFilterComponent

class EmptyFilterComponent : IFilterComponent {

    override fun setEffectCallback(callback: Marker?) {
    }

    override fun setEffectConfig(config: BitmapSourceHolder?) {
    }

    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean) {
    }

    override fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float) {
    }

    override fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float, needResult: Boolean) {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestory() {
    }

    /**
     * finishBlock is never called, so no filtered bitmap is ever delivered for sourceBitmap.
     */
    override fun handleFilterWithoutUI(needDecrypt: Boolean, filter: Filter, sourceBitmap: Bitmap, strength: Float, finishBlock: (Bitmap) -> Unit) {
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
}
