/*
 * Returns getMaskOrgPath's path for the bitmap, mapping a null result to an empty string.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun saveAutoSegmentOrgMaskJob(
    cutoutEditInterface: CutoutEditInterface,
    bitmap: Bitmap
): String {
    return cutoutEditInterface.getMaskOrgPath(bitmap) ?: ""
}
