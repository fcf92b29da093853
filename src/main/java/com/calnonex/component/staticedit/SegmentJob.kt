/*
 * Saves the bitmap through the editor only when saveSegmentStore is true; otherwise nothing is
 * saved.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun segmentJob(
    saveSegmentStore: Boolean,
    cei: CutoutEditInterface,
    resultBitmap: Bitmap
) = if (saveSegmentStore) {
    cei.saveBitmapAsPath(resultBitmap, "")
} else {
    ""
}
