package com.calnonex.component.segment

import com.cydelor.facesegment.FaceSegmentContainer
import com.calnonex.component.base.utils.NetUtils

internal inline fun doSegmentJob(segmentViewRef: FaceSegmentContainer, manager: SegmentComponent) {
    // Same cloud check as doSegmentWithMaskJob, but clears the segment without setting a new mask.
    val isUseCloud = if (manager.isUseCloud) {
        NetUtils.isNetConnected(manager.segmentConfig!!.context)
    } else {
        false
    }
    segmentViewRef.setUseCloud(isUseCloud)
    segmentViewRef.clearSegment()

    return
}
