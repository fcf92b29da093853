/*
 * Works like loadTemplateBitmap, but the Bitmap comes from FallbackFrameLoader.a called with the
 * layer's duration. The main-thread apply step is also launched in rootView.coroutineScope instead
 * of being awaited.
 */
package com.calnonex.component.staticedit.view

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FallbackFrameLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

internal suspend fun loadLayerTemplateBitmap(
    rootView: StaticModelRootView,
    sourcePath: String,
    targetPath: String,
    element: IStaticElement,
    pair: Pair<String, String>
) {
    var outBmp: Bitmap? = null
    try {
        // A null layer passes a duration of 0L.
        outBmp = FallbackFrameLoader.a(
            rootView.context, sourcePath, element.layer?.duration ?: 0L
        )
        outBmp?.let {
            // 保存到外部路径
            BitmapUtils.l(it, targetPath)
            it.recycle()
        }
        // launch returns at once, so this function can finish before applyResPairOnMain runs. The
        // apply step also runs when no bitmap was returned.
        rootView.coroutineScope.launch {
            withContext(Dispatchers.Main) {
                applyResPairOnMain(rootView, element, pair, targetPath)
            }
        }
    } catch (e: IOException) {
        // An IOException thrown before launch skips the apply step entirely.
        e.printStackTrace()
    }
}
