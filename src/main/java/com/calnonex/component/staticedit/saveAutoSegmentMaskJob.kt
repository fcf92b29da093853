/*
 * Suspends until getThumbMaskPath returns a path for the bitmap, then returns it.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun saveAutoSegmentMaskJob(
    cutoutEditInterface: CutoutEditInterface,
    bitmap: Bitmap
): String {
    return cutoutEditInterface.getThumbMaskPath(bitmap)
}
