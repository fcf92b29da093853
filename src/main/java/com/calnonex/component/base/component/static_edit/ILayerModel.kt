package com.calnonex.component.base.component.static_edit

import android.graphics.Bitmap

/**
 * A media layer with its source and current image paths and a thumbnail.
 */
interface ILayerModel {
    var layerId: String
    var layerSrcPath: String?
    var layerPath: String?
    var thumbBitmap: Bitmap?
}
