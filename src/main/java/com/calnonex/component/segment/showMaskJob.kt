/*
 * Hands a mask and its matching result bitmap to the view together in one call.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer

internal inline fun showMaskJob(
    segmentView: FaceSegmentContainer,
    mask: Bitmap,
    result: Bitmap
) {
    segmentView.setMaskAndResult(mask, result)
}
