package com.calnonex.component.base.component.sketch

import android.graphics.Bitmap
import com.calnonex.component.base.BitmapSourceHolder

/**
 * The sketch component's source: the image, the sketch texture and whether the border shows at
 * first.
 */
interface ISketchConfig : BitmapSourceHolder {
    var effect: Bitmap?
    val defaultBorder: Boolean
}
