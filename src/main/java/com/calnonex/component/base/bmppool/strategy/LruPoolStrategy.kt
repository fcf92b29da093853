package com.calnonex.component.base.bmppool.strategy

import android.graphics.Bitmap
import com.calnonex.component.base.bmppool.inter.BitmapPoolDelegate

/**
 * Serves bitmaps for the pool. Bitmaps handed back to the pool are recycled by the pool itself,
 * so every request gets a new bitmap; a request larger than [maxSize] bytes gets none.
 */
class LruPoolStrategy(private val maxSize: Int) : BitmapPoolDelegate {

    override fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val bytesPerPixel = when (config) {
            Bitmap.Config.ALPHA_8 -> 1
            Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
            Bitmap.Config.RGBA_F16 -> 8
            else -> 4
        }
        if (width.toLong() * height * bytesPerPixel > maxSize) {
            return null
        }
        return Bitmap.createBitmap(width, height, config)
    }

    override fun clear() {
    }
}
