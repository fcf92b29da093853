/*
 * Saves a cell's background bitmap to a file and to the engine, then points the layer's p2 and
 * p2_1 paths at that file. syncBgLayerP2Job runs the save on the IO dispatcher and waits for it
 * before updating the params, while finishSyncBgLayerP2 only updates the params. The path travels
 * in a shared Ref. In both functions the bitmap passed in is recycled only when index is the last
 * cell's.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.utils.BitmapUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

fun loadLayerP2Bitmap(component: StaticEditComponent, view: IStaticCellView): Bitmap? {
    return component.getLayerP2_1BmpViaId(view.getLayerId())
}

fun syncBackgroundJob(
    bg: Bitmap?,
    component: StaticEditComponent,
    path: Ref.ObjectRef<String>,
    view: IStaticCellView
) {
    // Does nothing when the bitmap is null or already recycled.
    bg?.takeIf { !it.isRecycled }?.let { bg ->
        component.saveBitmapFile(
            bg,
            path.element
        )
        if (bg.isRecycled.not()) {
            // The engine gets mutable copies, and the stroke copy is recycled once saveEngineBmp
            // returns.
            val strokeBitmap = view.strokeBitmap?.copy(Bitmap.Config.ARGB_8888, true)
            component.saveEngineBmp(
                bg.copy(Bitmap.Config.ARGB_8888, true),
                view,
                strokeBitmap
            )
            strokeBitmap?.recycle()
        }
    }
}

suspend fun CoroutineScope.syncBgLayerP2Job(
    param: IBaseEditParam,
    path: Ref.ObjectRef<String>,
    component: StaticEditComponent,
    layerId: String,
    index: Int,
    cells: MutableList<IStaticCellView>,
    bitmap: Bitmap,
    view: IStaticCellView
) {
    val deferred = async(Dispatchers.IO) {
        syncBackgroundJob(bitmap, component, path, view)
    }
    // Waiting here means the save has finished before its path is written into the params.
    deferred.await()
    param.p2_1Path = path.element
    param.p2Path = path.element
    component.getEditParam().setLayerEditParam(layerId, param)
    // The shared background is released after the last cell
    if (index == cells.size - 1) {
        BitmapUtils.recycle(bitmap)
    }
}

fun finishSyncBgLayerP2(
    param: IBaseEditParam,
    path: Ref.ObjectRef<String>,
    component: StaticEditComponent,
    layerId: String,
    index: Int,
    cells: MutableList<IStaticCellView>,
    bitmap: Bitmap
) {
    param.p2_1Path = path.element
    param.p2Path = path.element
    component.getEditParam().setLayerEditParam(layerId, param)
    if (index == cells.size - 1) {
        BitmapUtils.recycle(bitmap)
    }
}
