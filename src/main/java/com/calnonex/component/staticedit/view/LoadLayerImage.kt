/*
 * Turns one layer into a media element on the cell view. The Bitmap returned by
 * FallbackFrameLoader.b for sourcePath is passed to BitmapUtils.l with targetPath and recycled. On
 * Main, the element is then pointed at targetPath and added. Each call counts toward the shared
 * counter, either through LayerCompletionCallback or inline when nothing comes back.
 */
package com.calnonex.component.staticedit.view

import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FallbackFrameLoader
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

internal suspend fun loadLayerImage(
    rootView: StaticModelRootView,
    sourcePath: String,
    targetPath: String,
    element: IStaticElement,
    cellView: StaticModelCellView,
    counter: Ref.IntRef,
    names: List<String>,
    onDone: (() -> Unit)?
) {
    // If no bitmap loads, no element is added, but this name is still counted toward names.size.
    var outBmp = FallbackFrameLoader.b(rootView.context, sourcePath)
    if (outBmp == null) {
        // The null path repeats LayerCompletionCallback's step on Main, so the shared counter is
        // changed on one thread. With 3 names and 2 already counted, this increment reaches 3 and
        // fires onDone.
        withContext(Dispatchers.Main) {
            counter.element++
            if (counter.element == names.size) onDone?.invoke()
        }
        return
    }
    outBmp?.let {
        try {
            // 保存到外部路径
            BitmapUtils.l(it, targetPath)
            it.recycle()
            withContext(Dispatchers.Main) {
                // Source and target both become the written file, and engineImgPath is cleared, so
                // the element refers only to targetPath.
                element.localImageTargetPath = targetPath
                element.localImageSrcPath = targetPath
                element.engineImgPath = null
                cellView.addMediaElement(element, LayerCompletionCallback(counter, names, onDone))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
