/*
 * Holds one NetworkPlayer for a screen and exposes its playback events as LiveData. initPlayer
 * must run before setDataSource, pause or resume, which all do nothing while no player exists;
 * calling initPlayer again stops and releases the old player first. pause and resume share
 * savedPosition so playback continues where it stopped, and release clears both.
 */
package com.cydelor.other.subscribe

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.danikula.videocache.CacheListener
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.cydelor.video.networkplayer.PlayerListenerBinder
import com.cydelor.video.networkplayer.PlayerPreparedListener
import com.cydelor.video.networkplayer.NetworkPlayer

/**
 * 播放器及其播放状态管理
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {

    private var player: NetworkPlayer? = null
    /**
     * Position captured by pause; zero means nothing to restore, so resume skips the seek.
     */
    private var savedPosition: Long = 0
    val context: Context
        get() = getApplication()

    // 播放器状态
    private val isPlaying = MutableLiveData<Boolean>()
    /**
     * These three flags are only ever set to true here, and initPlayer does not reset them, so a
     * new player starts with the previous values.
     */
    private val firstFrameRendered = MutableLiveData<Boolean>()
    private val error = MutableLiveData<Boolean>()
    private val ended = MutableLiveData<Boolean>()

    fun getPlayer(): NetworkPlayer? = player

    fun getFirstFrameRenderedLiveData(): LiveData<Boolean> = firstFrameRendered

    fun initPlayer(
        isMute: Boolean = true, isRepeat: Boolean = true, autoPlay: Boolean = true
    ) {
        // Stop and release the previous instance before replacing it, so two players never hold
        // resources at once.
        player?.let {
            it.stop()
            it.release()
        }
        val new = NetworkPlayer(context).apply {
            setVolume(if (isMute) 0f else 1f)
            setRepeatEnabled(isRepeat)
            setPlayWhenReady(autoPlay)
            setCacheListener(CacheListener { _, _, _ -> })
            setPlayerListener(object : PlayerPreparedListener {
                override fun onPrepared() {
                    PlayerListenerBinder.attach(this)
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    // LiveData.value must be set on the main thread, so these callbacks are
                    // expected to arrive there.
                    this@PlayerViewModel.isPlaying.value = isPlaying
                }

                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()
                    // Setting the same value again would still notify observers, so the check
                    // keeps later first-frame callbacks from repeating the event.
                    if (firstFrameRendered.value != true) {
                        firstFrameRendered.value = true
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    super.onPlayerError(error)
                    this@PlayerViewModel.error.value = true
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    if (playbackState == Player.STATE_ENDED) {
                        ended.value = true
                    }
                }
            })
        }
        player = new
    }

    fun pause() {
        player?.let {
            it.pause()
            // Read after pausing so the saved position matches where playback actually stopped.
            savedPosition = it.currentPosition
        }
    }

    fun resume() {
        player?.let {
            // Example: pause at 12000 ms saves 12000, and resume seeks there before playing again.
            if (savedPosition != 0L) {
                it.seekTo(savedPosition)
            }
            it.resume()
        }
    }

    fun release() {
        player?.let {
            it.stop()
            it.release()
        }
        player = null
        // Reset so a later player does not seek to a position from this one.
        savedPosition = 0L
    }

    fun setDataSource(source: String, enableCache: Boolean) {
        player?.loadSource(source, enableCache)
    }
}
