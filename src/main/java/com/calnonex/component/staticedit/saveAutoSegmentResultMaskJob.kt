/*
 * Returns the path getThumbMaskPath gives for the bitmap, suspending until it completes.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun saveAutoSegmentResultMaskJob(
    cutoutEditInterface: CutoutEditInterface,
    bitmap: Bitmap
): String {
    return cutoutEditInterface.getThumbMaskPath(bitmap)
}
