/*
 * Implements ISplitColorsComponent with empty bodies. Lifecycle, save and cancel calls do nothing,
 * getImageArea returns null, and both result paths drop their finishBlock without calling it.
 * Neither setEffectConfig overload stores anything, so no later call sees the given layout, bitmap
 * or holder.
 */
package com.calnonex.component.base.empty_component

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.component.splitcolors.ISplitColorsComponent
import com.calnonex.component.base.EffectConfig
import com.calnonex.component.base.EffectCallback

class EmptySplitColorsComponent : ISplitColorsComponent {
    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?) {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestory() {
    }

    override fun saveEditResult() {
    }

    override fun getImageArea(): RectF? {
        return null
    }

    override fun cancelEdit() {
    }

    override fun clearRes() {

    }

    override fun setEffectCallback(effectCallback: EffectCallback?) {

    }

    /**
     * finishBlock is never invoked, so a caller waiting for the edited bitmap gets no result.
     */
    override fun getResult(finishBlock: (Bitmap) -> Unit) {

    }

    override fun setEffectConfig(holder: EffectConfig?) {

    }

    /**
     * The filter, bitmap, strength and params are ignored, and finishBlock is never called.
     */
    override fun handleSplitColorsWithoutUI(
        filter: Filter,
        sourceBitmap: Bitmap,
        strength: Float,
        effectParam: List<Pair<String, Any>>,
        pair: Pair<String, Any>?,
        finishBlock: (Bitmap) -> Unit
    ) {

    }

    /**
     * The lists are not checked for matching sizes and are not kept.
     */
    override fun setSourceData(
        bitmapList: List<Bitmap>,
        filterList: List<Any>,
        strengthList: List<Float>,
        effectList: List<List<Pair<String, Any>>?>,
        maskList: List<Pair<String, Any>>
    ) {

    }

}
