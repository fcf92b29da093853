/*
 * Returns the path getThumbMaskPath produces for the given bitmap.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun saveClothesMaskJob(cutoutEditInterface: CutoutEditInterface, bitmap: Bitmap): String {
    return cutoutEditInterface.getThumbMaskPath(bitmap)
}
