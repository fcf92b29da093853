/*
 * Recycles the processed bitmap through BitmapUtils, then fires the optional completion callback.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.utils.BitmapUtils

fun beautyCallbackTask(bitmap: Bitmap, callback: (() -> Unit)?) {
    BitmapUtils.recycleBitmap(bitmap)
    callback?.invoke()
}
