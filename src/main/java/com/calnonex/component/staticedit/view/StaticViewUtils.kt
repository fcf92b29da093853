/*
 * View sizing helpers: dpToPx converts using the system display density, and loadScaledBitmap
 * decodes a drawable resource and stretches it to a square bitmap.
 */
package com.calnonex.component.staticedit.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View

fun dpToPx(dp: Int): Int {
    val scale: Float = Resources.getSystem().displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28
    // px.
    return (dp * scale + 0.5f).toInt()
}

fun View.loadScaledBitmap(resId: Int, reqWidthHeight: Int): Bitmap {
    val bitmap = BitmapFactory.decodeResource(resources, resId)
    // Width and height are scaled independently, so the aspect ratio is not kept.
    val scaleWidth = reqWidthHeight.toFloat() / bitmap.width
    val scaleHeight = reqWidthHeight.toFloat() / bitmap.height
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
