package com.cydelor.base.album

/**
 * Actions the multi-photo tray offers on a picked item: crop (/edit/videocrop) when [editEnabled];
 * the extra action (retouch), which has no page in this app, when [extraActionEnabled].
 */
object AlbumFeatureConfig {
    @JvmStatic
    val editEnabled: Boolean = true

    @JvmStatic
    val extraActionEnabled: Boolean = false
}
