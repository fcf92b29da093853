package com.calnonex.component.segment

import android.graphics.Bitmap

internal inline fun saveResultJob(mSegmentComponent: SegmentComponent): Bitmap? {
    // Null when there is no segment view or no result bitmap yet.
    return mSegmentComponent.segmentViewRef?.run {
        resultBitmap ?: let {
            return@let null
        }
    }
}
