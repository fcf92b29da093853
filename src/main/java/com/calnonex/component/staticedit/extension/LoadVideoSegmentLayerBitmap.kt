/*
 * Fetches the P2_1 bitmap of the layer behind a view, for use by video segmentation.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

/**
 * 加载视频分割Layer的位图。
 * [component] StaticEditComponent的实例。
 * [view] 静态单元格视图。
 * @return 返回加载的位图。
 */
internal suspend fun loadVideoSegmentLayerBitmap(component: StaticEditComponent, view: IStaticCellView): Bitmap? {
    // Suspends on the component lookup by layer id; when no bitmap is found, the caller receives
    // null.
    return component.getLayerP2_1BmpViaId(view.getLayerId())
}
