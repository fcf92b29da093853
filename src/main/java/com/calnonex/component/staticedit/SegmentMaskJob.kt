/*
 * Suspending call that returns whatever getThumbMaskPath yields for the given bitmap.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun segmentMaskJob(cei: CutoutEditInterface, resultBitmap: Bitmap) =
    cei.getThumbMaskPath(resultBitmap)
