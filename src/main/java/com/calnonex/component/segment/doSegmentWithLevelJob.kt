/*
 * Sets the view's cloud flag, then applies a kernel whose size comes from the mask and level, or
 * size zero when the level is NONE.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.utils.NetUtils

internal inline fun doSegmentWithLevelJob(
    segmentViewRef: FaceSegmentContainer,
    manager: SegmentComponent,
    sizeLevel: KSizeLevel,
    maskImg: Bitmap
) {
    val isUseCloud = if (manager.isUseCloud) {
        NetUtils.isNetConnected(manager.segmentConfig!!.context)
    } else {
        false
    }
    segmentViewRef.setUseCloud(isUseCloud)
    if (sizeLevel != KSizeLevel.NONE) {
        // The computed size is stored on the component as pendingKsize as well as being applied to
        // the view.
        manager.pendingKsize = manager.getSmoothBlurKsize(maskImg, sizeLevel)
        segmentViewRef.applyKernel(2, manager.pendingKsize)
    } else {
        segmentViewRef.applyKernel(2, 0)
    }

    return
}
