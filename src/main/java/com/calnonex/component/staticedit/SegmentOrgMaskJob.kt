/*
 * Suspending pass-through that returns getMaskOrgPath's result for the given bitmap.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap

suspend fun segmentOrgMaskJob(cei: CutoutEditInterface, bitmap: Bitmap) = cei.getMaskOrgPath(bitmap)
