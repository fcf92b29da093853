/*
 * Same delegation as segmentMaskJob: returns getThumbMaskPath's result for the bitmap.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun skyMaskJob(cei: CutoutEditInterface, resultBitmap: Bitmap) = cei.getThumbMaskPath(resultBitmap)
