package com.calnonex.component.base.component.music

/**
 * Told when a music clip is written: the clip's path, or null when clipping failed.
 */
interface IMusicCallback {
    fun onClipFinish(path: String?)
}
