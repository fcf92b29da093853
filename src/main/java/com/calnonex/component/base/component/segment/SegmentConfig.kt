package com.calnonex.component.base.component.segment

import android.content.Context

/**
 * The segment component's settings; [route] picks the cloud route (0 = the default one).
 */
data class SegmentConfig(
    override val context: Context,
    override val paintColor: Int,
    override val coverColor: Int,
    override val maskColor: Int,
    override val paintSize: Float,
    override val segmentHost: String?,
    override val ksize: Int
) : ISegmentConfig {
    override var route: Int = 0
        private set

    fun setRoute(route: Int) {
        this.route = route
    }
}
