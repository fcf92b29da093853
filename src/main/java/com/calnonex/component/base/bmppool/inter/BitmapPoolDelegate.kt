package com.calnonex.component.base.bmppool.inter

import android.graphics.Bitmap

/**
 * The strategy a BitmapPool hands its requests to.
 */
interface BitmapPoolDelegate {
    fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap?

    fun clear()
}
