package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap

/**
 * Reads the image at a path as the static edit layers do (a video gives its first frame).
 */
object BitmapDecoder {

    fun decodeBitmap(context: Context, path: String): Bitmap? = StaticModelUtil.loadBitmap(context, path)
}
