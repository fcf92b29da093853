/*
 * Runs the blend step, then finishes the result, so the optional callback fires and the bitmap is
 * recycled only after blending returns.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveMakeupResultTask(
        view: StaticModelCellView,
        bitmap: Bitmap,
        component: StaticEditComponent,
        callback: (() -> Unit)?
) {
    // Both steps run on the main thread, one after the other.
    withContext(Dispatchers.Main) {
        makeupBlendTask(view, bitmap, component)
    }
    withContext(Dispatchers.Main) {
        // The bitmap goes to recycling after this, so callers must not reuse it.
        finishMakeupResult(callback, bitmap)
    }
}
