/*
 * Passes the Bitmap that FallbackFrameLoader.b returns for sourcePath to BitmapUtils.l with
 * targetPath and recycles it. It then switches to Main and waits for applyResPairOnMain to finish.
 */
package com.calnonex.component.staticedit.view

import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FallbackFrameLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

internal suspend fun loadTemplateBitmap(
    rootView: StaticModelRootView,
    sourcePath: String,
    targetPath: String,
    element: IStaticElement,
    pair: Pair<String, String>
) {
    var outBmp = FallbackFrameLoader.b(rootView.context, sourcePath)
    try {
        outBmp?.let { bitmap ->
            // 保存到外部路径
            BitmapUtils.l(bitmap, targetPath)
            bitmap.recycle()
        }
        // This is also reached with a null bitmap, so the pair is applied even when nothing was
        // written. An IOException thrown earlier skips it.
        withContext(Dispatchers.Main) {
            applyResPairOnMain(rootView, element, pair, targetPath)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
