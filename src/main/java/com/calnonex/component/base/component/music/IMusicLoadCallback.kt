package com.calnonex.component.base.component.music

/**
 * Progress and result of loading the device's music list.
 */
interface IMusicLoadCallback {
    fun onLoadProgressChange(progress: Float)

    fun onLoadFinish(result: List<IAudioInfo>)
}
