/*
 * A single shared wrapper around MediaPlayer that previews one audio path at a time, looping. play
 * tears down the current player before building another. onPause and onResume pause and restart
 * only a player that was playing, and onDestroy stops and releases it.
 */
package com.cydelor.slideplayer.module.music

import android.content.Context
import android.media.MediaPlayer
import com.calnonex.component.base.component.music.IAudioPlayer
import com.calnonex.component.base.utils.FileUtils
import java.io.IOException

/**
 * Plays one audio file at a time for the music list's preview: a new play stops the one before.
 */
class AudioPlayer private constructor() : IAudioPlayer {

    companion object {
        /**
         * One instance per process, handed out by getInstance, so every caller shares the same
         * player.
         */
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance(): AudioPlayer = instance
    }

    private var player: MediaPlayer? = null
    private var pausedByHost = false

    override fun play(context: Context, path: String?) {
        // Tearing down first means a null or empty path just stops the current preview.
        onDestroy()
        if (path.isNullOrEmpty()) {
            return
        }
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(FileUtils.resolvePath(context, path))
            mediaPlayer.isLooping = true
            // Playback starts from the prepared callback, since prepareAsync returns before the
            // file is ready.
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
            // player is set only once setup succeeded. On an exception the new player is released
            // and player stays null.
            player = mediaPlayer
        } catch (e: IOException) {
            mediaPlayer.release()
        } catch (e: IllegalStateException) {
            mediaPlayer.release()
        }
    }

    override fun onPause() {
        player?.let {
            if (it.isPlaying) {
                it.pause()
                // Remembers that this pause came from onPause, so onResume does not start a
                // preview that was not playing.
                pausedByHost = true
            }
        }
    }

    override fun onResume() {
        player?.let {
            if (pausedByHost) {
                it.start()
                pausedByHost = false
            }
        }
    }

    override fun onDestroy() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // not prepared yet
            }
            it.release()
        }
        player = null
        // Cleared so a later onResume does nothing for a player that is gone.
        pausedByHost = false
    }
}
