/*
 * Renders the chosen filter over one decoded image through a FilterComponent. The current bitmap,
 * filter and strength are kept as fields, and applyFilter passes them to the component whenever
 * one of them changes. It does nothing until both a filter and a bitmap exist, so setFilter,
 * setStrength and setImage can be called in any order. The view registers itself as the
 * component's effect callback, and lifecycle events drive the component's resume, pause and
 * release. Image decoding runs in a coroutine scope that is cancelled on ON_DESTROY.
 */
package com.cydelor.edit.filter

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.base.bean.StaticElement
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.bitmap.BitmapDecoder
import com.cydelor.edit.EditIds
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.module.filter.FilterComponent
import com.calnonex.component.base.component.filter.IFilterCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MvFilterRenderLayout : FrameLayout, LifecycleEventObserver, IFilterCallback {
    private var bitmap: Bitmap? = null
    private var pendingUpdate = false
    private var filter: Filter? = null
    private val filterComponent = FilterComponent()
    /**
     * This strength is used until setFilter or setStrength supplies another one.
     */
    private var strength: Float = 0.75f
    private val scope: CoroutineScope = MainScope()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        id = EditIds.filterRenderLayout
        filterComponent.setEffectCallback(this)
        filterComponent.setEffectConfig(this, true)
    }

    override fun startHandleEffect() {
        LogUtil.log(TAG, "start effect.")
    }

    /**
     * Runs when the component reports that it is ready. Clearing the flag before applying means a
     * later readiness call does not apply the filter a second time.
     */
    private fun applyPendingUpdate() {
        if (pendingUpdate) {
            pendingUpdate = false
            applyFilter()
        }
    }

    private fun applyFilter() {
        LogUtil.log(TAG, "Filter now = $filter, strength=$strength")
        // A null filter or bitmap makes this a no-op; for example, setStrength(0.5f) before any
        // setFilter only stores 0.5 for later.
        val filter = filter ?: return
        bitmap?.let {
            filterComponent.setSourceData(listOf(it), filter, strength, false)
        }
    }

    override fun cancelListener() {
        LogUtil.log(TAG, "cancel listener.")
    }

    override fun conditionReady() {
        LogUtil.log(TAG, "condition ready.")
        applyPendingUpdate()
    }

    override fun finishHandleEffect() {
        LogUtil.log(TAG, "finish effect.")
    }

    override fun finishHandleEffect(bitmapList: MutableList<Bitmap>) {
        LogUtil.log(TAG, "finish effect with bitmaps.")
    }

    fun setFilter(mFilter: Filter, strength: Float) {
        LogUtil.log(TAG, "Filter changed= $mFilter , strength=$strength")
        filter = mFilter
        this.strength = strength
        applyFilter()
    }


    fun setStrength(strength: Float) {
        LogUtil.log(TAG, "Filter strength changed=$strength")
        this.strength = strength
        applyFilter()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                filterComponent.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                filterComponent.onPause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Releases the component and cancels the scope, so a decode still in flight stops
                // at withContext and never reaches applyFilter or done.
                filterComponent.onDestory()
                filterComponent.clearRes()
                scope.cancel()
            }
            else -> {
            }
        }
    }


    fun setImage(element: StaticElement, done: () -> Unit = {}) {
        // Decoding runs on Dispatchers.Default and is bounded to 1080 by 1080; only the filter
        // step and the done callback switch back to the main thread.
        scope.launch(Dispatchers.Default) {
            val newBitmap = BitmapDecoder.decodeFile(element.localImageTargetPath, 1080, 1080)
            // If decoding returns null, the old bitmap stays in place and done is never called.
            newBitmap?.let {
                // The previous bitmap is recycled before the swap, so callers must not keep using
                // it.
                BitmapUtils.recycleBitmaps(bitmap)
                bitmap = it
                withContext(Dispatchers.Main) {
                    applyFilter()
                    done.invoke()
                }
            }
        }
    }

    companion object {
        private const val TAG = "MvFilterRenderLayout"
    }
}
