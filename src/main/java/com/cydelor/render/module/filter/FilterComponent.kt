/*
 * Puts a filter onto pictures through the render engines of an edit view and of an off-screen
 * renderer. setEffectConfig comes first: it builds the edit view inside the config's layout and
 * adds one filter effect to its engine. setSourceData then updates that effect's path and strength
 * and shows the first picture. With needResult, it also renders each picture in turn through the
 * shared off-screen renderer and collects the results into a list that the callback gets on the
 * main scope.
 */
package com.cydelor.render.module.filter

import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.EffectConfig
import com.calnonex.component.base.Marker
import com.calnonex.component.base.component.filter.IFilterCallback
import com.calnonex.component.base.component.filter.IFilterComponent
import com.calnonex.component.base.edit.BitmapEffectRenderer
import com.calnonex.component.base.edit.EditRenderView
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.param.EffectParam
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Applies a filter (a resource the render engine loads from the filter's path) at a strength to
 * pictures: shown in an edit view inside the config's layout, and, when asked for, rendered into
 * result bitmaps that the callback gets.
 */
class FilterComponent : IFilterComponent {

    var effectCallback: IFilterCallback? = null

    private var config: BitmapSourceHolder? = null
    private var editView: EditRenderView? = null
    private var filterId = 0
    private var renderer: BitmapEffectRenderer? = null
    private val scope = MainScope()
    private val results = mutableListOf<Bitmap>()

    override fun setEffectCallback(callback: Marker?) {
        effectCallback = callback as? IFilterCallback
    }

    override fun setEffectConfig(config: BitmapSourceHolder?) {
        // The old view leaves its parent and is destroyed before the new config is stored, so a
        // repeated call does not leave two views in one layout.
        this.config?.onePixelView?.let { parent -> editView?.let { parent.removeView(it) } }
        editView?.onDestroy()
        editView = null
        this.config = config
        val parent = config?.onePixelView
        if (parent != null) {
            val view = EditRenderView(parent.context)
            view.setRenderSrcType(3)
            parent.addView(
                view, 0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The filter's native id, used later to fetch its param; it keeps its old value when
            // the config has no layout.
            filterId = view.engine.addEffect(4096, 0)
            config.sourceBitmap?.let { view.setSrcBitmap(it) }
            editView = view
        }
        // Sent even when no view was built.
        effectCallback?.conditionReady()
    }

    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean) {
        setEffectConfig(EffectConfig(onePixelLayout, needDecrypt, null))
    }

    override fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float) {
        setSourceData(bitmapList, filter, filterStrength, true)
    }

    /**
     * Shows the first picture with the filter; with needResult, every picture is also rendered
     * and the callback gets the results in the same order.
     */
    override fun setSourceData(bitmapList: List<Bitmap>, filter: Any?, filterStrength: Float, needResult: Boolean) {
        // A filter that is not a Filter, or that has no path, ends the call with no callback at
        // all.
        val path = (filter as? Filter)?.path ?: return
        val needDecrypt = config?.needDecrypt ?: false
        effectCallback?.startHandleEffect()
        editView?.let { view ->
            view.engine.getParam<EffectParam>(filterId)?.apply {
                // Compared before the path is overwritten, so the resource is marked changed only
                // when the path differs.
                setResChanged(this.path != path)
                this.path = path
                strength = filterStrength
                encrypt = needDecrypt
            }
            bitmapList.firstOrNull()?.let { view.setSrcBitmap(it) }
            view.requestRender()
        }
        if (!needResult) {
            effectCallback?.finishHandleEffect()
            return
        }
        results.clear()
        renderAll(bitmapList, 0, path, filterStrength, needDecrypt)
    }

    /**
     * Each picture starts rendering only from the previous one's callback, so the single renderer
     * draws one picture at a time. A failed render keeps the source: three pictures with the
     * second failing give r0, b1, r2.
     */
    private fun renderAll(bitmaps: List<Bitmap>, index: Int, path: String, strength: Float, needDecrypt: Boolean) {
        if (index >= bitmaps.size) {
            // Copied, so a later clear of results does not empty the list that the callback holds.
            val done = results.toMutableList()
            scope.launch { effectCallback?.finishHandleEffect(done) }
            return
        }
        render(bitmaps[index], path, strength, needDecrypt) { result ->
            results.add(result ?: bitmaps[index])
            renderAll(bitmaps, index + 1, path, strength, needDecrypt)
        }
    }

    private fun render(source: Bitmap, path: String, strength: Float, needDecrypt: Boolean, done: (Bitmap?) -> Unit) {
        val context = config?.onePixelView?.context ?: editView?.context
        // The renderer is made once from the layout's or the view's context and then reused; with
        // neither context, done gets null at once.
        val bitmapRenderer = renderer ?: context?.let { BitmapEffectRenderer(it) }?.also { renderer = it }
        if (bitmapRenderer == null) {
            done(null)
            return
        }
        val engine = bitmapRenderer.renderEngine
        // Cleared each time, so only this filter applies, whatever the previous render added.
        engine.clearEffects()
        val id = engine.addEffect(4096, 0)
        engine.getParam<EffectParam>(id)?.apply {
            this.path = path
            this.strength = strength
            encrypt = needDecrypt
        }
        bitmapRenderer.renderBitmap(source) { done(it) }
    }

    override fun handleFilterWithoutUI(
        needDecrypt: Boolean,
        filter: Filter,
        sourceBitmap: Bitmap,
        strength: Float,
        finishBlock: (Bitmap) -> Unit
    ) {
        // A missing path is passed as an empty string, and a failed render hands back the source
        // bitmap.
        render(sourceBitmap, filter.path ?: "", strength, needDecrypt) { result ->
            scope.launch { finishBlock(result ?: sourceBitmap) }
        }
    }

    override fun onResume() {
        editView?.onResume()
    }

    override fun onPause() {
        editView?.onPause()
    }

    override fun onDestory() {
        editView?.onDestroy()
        // Released and nulled, so the next render builds a new renderer; the edit view is
        // destroyed but its reference is kept.
        renderer?.release()
        renderer = null
    }

    override fun saveEditResult() {
        effectCallback?.finishHandleEffect()
    }

    override fun cancelEdit() {
        effectCallback?.cancelListener()
    }

    override fun clearRes() {
        config?.onePixelView?.let { parent -> editView?.let { parent.removeView(it) } }
        editView = null
        config = null
        results.clear()
        // Cancels coroutines that were launched and have not finished, so pending finish calls are
        // dropped; the scope itself stays usable.
        scope.coroutineContext.cancelChildren()
    }
}
