/*
 * Fetches the P2_1 bitmap of the layer shown by a view, for use by face driving.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

/**
 * 加载人脸驱动所需的图层P2_1位图
 * [component] StaticEditComponent实例
 * [view] 图层视图
 * @return Bitmap
 */
internal suspend fun loadFaceDrivenLayerBitmap(component: StaticEditComponent, view: IStaticCellView): Bitmap? {
    // Suspends while the component looks up the bitmap by layer id; a null result is returned to
    // the caller unchanged.
    return component.getLayerP2_1BmpViaId(view.getLayerId())
}
