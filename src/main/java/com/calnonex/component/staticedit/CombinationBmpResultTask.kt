/*
 * Records the bitmap as the view's p2Bitmap, runs the layer combination job on the IO dispatcher,
 * then invokes the callback.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.combinationBmpResultTask(
    view: IStaticCellView,
    bitmap: Bitmap,
    callback: (() -> Unit)? = null,
    component: StaticEditComponent
) {
    // 保存位图结果
    view.p2Bitmap = bitmap
    
    // Awaiting here keeps the callback after the parameter save completes.
    async(Dispatchers.IO) {
        combinationLayerJob(component, view)
    }.await()
    
    callback?.invoke()
}
