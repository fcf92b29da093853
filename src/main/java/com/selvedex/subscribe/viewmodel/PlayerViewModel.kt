/*
 * Owns one network video player and survives configuration changes as an AndroidViewModel.
 * initPlayer builds and configures the player, wiring its callbacks into LiveData flags.
 * setVideoSource loads a path, pause and resume carry the playback position across an
 * interruption, and release frees the player. Call initPlayer first, because the other methods act
 * through player?. and do nothing while it is null.
 */
package com.selvedex.subscribe.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.danikula.videocache.CacheListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.cydelor.video.networkplayer.NetworkPlayer
import com.cydelor.video.networkplayer.PlayerPreparedListener
import java.io.File

open class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    val appContext: Context
        get() = getApplication<Application>()

    private var player: NetworkPlayer? = null
    /**
     * Set by pause and reset by release. A value of 0 means nothing to restore.
     */
    private var savedPosition = 0L

    private val playing = MutableLiveData<Boolean>()

    private val firstFrame = MutableLiveData<Boolean>()
    /**
     * Exposed read-only. Nothing here sets it back to false, not even a new initPlayer.
     */
    fun getFirstFrame() = firstFrame as LiveData<Boolean>

    private val error = MutableLiveData<Boolean>()

    fun getPlayer() = player

    private val ended = MutableLiveData<Boolean>()


    private object NoOpCacheListener : CacheListener {
        override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
            // no-op
        }
    }
    fun initPlayer(muted: Boolean = true, repeat: Boolean = true, playWhenReady: Boolean = true) {
        // The previous player is stopped and released before being replaced, so repeated calls do
        // not leave an old player running.
        player?.apply {
            stop()
            release()
        }
        val p = NetworkPlayer(appContext).apply {
            setVolume(if (muted) 0f else 1f)
            setRepeatEnabled(repeat)
            setPlayWhenReady(playWhenReady)

            setCacheListener(NoOpCacheListener)
            setPlayerListener(object : PlayerPreparedListener {
                override fun onPrepared() {
                }

                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()
                    // LiveData notifies observers even when the same value is set again, so this
                    // check keeps them from firing after the first frame.
                    if (firstFrame.value != true) firstFrame.value = true
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    playing.value = isPlaying
                }

                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                    if (state == Player.STATE_ENDED) {
                        ended.value = true
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    super.onPlayerError(error)
                    this@PlayerViewModel.error.value = true
                }
            })

        }
        player = p
    }
    fun pause() {
        player?.apply {
            pause()
            savedPosition = currentPosition
        }
    }
    fun resume() {
        player?.apply {
            // A pause at position 0 is indistinguishable from no pause, so resume then skips the
            // seek.
            if (savedPosition != 0L) seekTo(savedPosition)
            resume()
        }
    }
    fun release() {
        player?.apply {
            stop()
            release()
        }
        player = null
        savedPosition = 0L
    }

    fun setVideoSource(path: String?, repeat: Boolean) {
        player?.loadSource(path, repeat)
    }
}
