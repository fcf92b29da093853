/*
 * Returns the view's mask result, or null when the view or that result is absent.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap

internal inline fun saveMaskJob(manager: SegmentComponent): Bitmap? {
    return manager.segmentViewRef?.run {
        maskResultImg ?: let {
            return@let null
        }
    }
}
