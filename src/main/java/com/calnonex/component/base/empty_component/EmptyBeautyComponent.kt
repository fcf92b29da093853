/*
 * Implements the beauty component contract without doing any work. Every setter and edit call
 * returns at once, and getResult gives a zero-length array. The bitmap pool accessors pass
 * straight to the interface's default implementations. No state is kept, so calls can come in any
 * order and repeating one changes nothing.
 */
package com.calnonex.component.base.empty_component

import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.beauty.IBeautyCallback
import com.calnonex.component.base.component.beauty.IBeautyComponent
import com.calnonex.component.base.component.beauty.IBeautyConfig

class EmptyBeautyComponent : IBeautyComponent {

    override fun setBeautyCallback(callback: IBeautyCallback?) {
    }

    override fun setBeautyConfig(config: IBeautyConfig) {
    }

    override fun setSourceData(bitmapList: MutableList<Bitmap>, whiteStrengthList: MutableList<Float>, beautyStrengthList: MutableList<Float>) {
    }

    /**
     * finishBlock is never invoked, so a caller that waits on it for the processed bitmap never
     * hears back.
     */
    override fun handleBeautyWithoutUI(layout: ViewGroup, needResult: Boolean, sourceBitmap: Bitmap, whiteStrength: Float, beautyStrength: Float, finishBlock: (Bitmap) -> Unit) {
    }

    override fun getResult(): Array<Bitmap> {
        return arrayOf()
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
