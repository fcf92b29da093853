package com.calnonex.component.base.component.music

import android.content.Context

/**
 * Plays one audio file at a time for preview in the music list.
 */
interface IAudioPlayer {
    fun play(context: Context, path: String?)

    fun onPause()

    fun onResume()

    fun onDestroy()
}
