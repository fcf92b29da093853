/*
 * Invokes the optional callback first, then hands the bitmap to BitmapUtils.recycle afterwards.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.utils.BitmapUtils

suspend fun finishMakeupResult(callback: (() -> Unit)?, bitmap: Bitmap) {
    callback?.invoke()
    BitmapUtils.recycle(bitmap)
}
