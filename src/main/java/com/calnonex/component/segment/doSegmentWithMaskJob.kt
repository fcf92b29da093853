/*
 * Sets the view's cloud flag, clears its current segment, then installs the given mask, which may
 * be null.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.calnonex.component.base.utils.NetUtils

internal inline fun doSegmentWithMaskJob(
    segmentViewRef: FaceSegmentContainer,
    manager: SegmentComponent,
    maskImg: Bitmap?
) {
    // segmentConfig must be non-null whenever the component has cloud use enabled.
    val isUseCloud = if (manager.isUseCloud) {
        NetUtils.isNetConnected(manager.segmentConfig!!.context)
    } else {
        false
    }
    segmentViewRef.setUseCloud(isUseCloud)
    segmentViewRef.clearSegment()
    segmentViewRef.maskImg = maskImg

    return
}
