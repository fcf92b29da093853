/*
 * Draws an overlay bitmap onto a mutable ARGB_8888 copy of a background and returns that copy.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

class BitmapUtils {

    companion object {
        // 函数：合并两个Bitmap并返回新的Bitmap
        fun mergeBitmaps(backgroundBitmap: Bitmap, topBitmap: Bitmap?): Bitmap {
            // With no overlay the background itself is returned, not a copy.
            if (topBitmap == null) return backgroundBitmap

            // 创建合并后的Bitmap
            val mergedBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true)

            val canvas = Canvas(mergedBitmap)

            // 定义绘制区域
            val srcRect = Rect(0, 0, backgroundBitmap.width, backgroundBitmap.height)
            // The overlay's full area is the source, stretched over the whole background, e.g.
            // 100x100 onto 400x300.
            val destRect = Rect(0, 0, topBitmap.width, topBitmap.height)
            val copyUpdateBitmap = topBitmap.copy(Bitmap.Config.ARGB_8888,true)

            // 在背景Bitmap上绘制顶层Bitmap
            canvas.drawBitmap(copyUpdateBitmap, destRect, srcRect, null)
            // The temporary copy is recycled; the caller's overlay bitmap is not.
            copyUpdateBitmap.recycle()

            return mergedBitmap
        }
    }
}
