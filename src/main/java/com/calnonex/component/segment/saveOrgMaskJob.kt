/*
 * Returns the mask held by the view, or null when the view or the mask is absent.
 */
package com.calnonex.component.segment

import android.graphics.Bitmap

internal inline fun saveOrgMaskJob(manager: SegmentComponent): Bitmap? {
    return manager.segmentViewRef?.run {
        maskImg ?: let {
            return@let null
        }
    }
}
