/*
 * Returns getResultPath's result for the bitmap, passing cutoutFormat through unchanged.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun skyResultJob(
    cei: CutoutEditInterface,
    resultBitmap: Bitmap,
    cutoutFormat: String
) = cei.getResultPath(resultBitmap, cutoutFormat)
