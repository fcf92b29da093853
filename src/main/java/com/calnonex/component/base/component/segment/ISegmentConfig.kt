package com.calnonex.component.base.component.segment

import android.content.Context

/**
 * Settings of the segment (cut-out) component: the brush and mask colours, the brush size, the
 * edge smoothing size, the cloud host and the cloud route.
 */
interface ISegmentConfig {
    val context: Context
    val paintColor: Int
    val coverColor: Int
    val maskColor: Int
    val paintSize: Float
    val segmentHost: String?
    val ksize: Int
    val route: Int
}
