package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap

/**
 * Placeholder sources for edits whose layer has no bitmap yet.
 */
object DefaultEmpty {

    // A transparent 32x32 bitmap.
    fun empty32Bmp(): Bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
}
