/*
 * Applies a beauty result on the main dispatcher: first stores it on the view via beautyBlendTask,
 * then recycles the bitmap and fires the callback in a second main-dispatcher block.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveBeautyResult(
    view: StaticModelCellView?,
    bitmap: Bitmap,
    component: StaticEditComponent,
    callback: (() -> Unit)? = null
) {
    withContext(Dispatchers.Main) {
        beautyBlendTask(view, bitmap, component)
    }
    withContext(Dispatchers.Main) {
        beautyCallbackTask(bitmap, callback)
    }
}
