/*
 * Suspends for getThumbMaskPath and returns its path for the bitmap.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun saveFaceMaskJob(cutoutEditInterface: CutoutEditInterface, bitmap: Bitmap): String {
    return cutoutEditInterface.getThumbMaskPath(bitmap)
}
