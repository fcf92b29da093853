/*
 * Another direct delegation to getThumbMaskPath that behaves the same as skyMaskJob.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun skyResultMaskJob(cei: CutoutEditInterface, resultBitmap: Bitmap) =
    cei.getThumbMaskPath(resultBitmap)
