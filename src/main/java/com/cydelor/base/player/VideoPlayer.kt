package com.cydelor.base.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.video.networkplayer.NetworkPlayer
import com.cydelor.video.networkplayer.PlayerPreparedListener

/**
 * One preview video on top of [NetworkPlayer] (ExoPlayer with the http cache proxy). The source is
 * set first (setPlayUrl / setVideoUrl / setSource / setVideoPath), then prepare or play builds the
 * player and loads it; release drops the player and a later prepare builds a new one. The preview
 * loops. [startPosition] and [startWhenReady] are the state a player rebuilt after an error starts
 * from: the position is applied the first time a source is ready.
 */
class VideoPlayer @JvmOverloads constructor(
    private var startPosition: Long = 0L,
    private var startWhenReady: Boolean = true
) {
    private var networkPlayer: NetworkPlayer? = null
    private var listener: PlayerPreparedListener? = null
    private var needAutoPlay = true

    /** The address played when set; else [videoUrl]. */
    private var playUrl: String? = null
    private var videoUrl: String? = null

    /** True from a load until the player is ready, ended or failed. */
    private var loading = false

    /** Tracks loading next to the caller's listener, which NetworkPlayer holds alone. */
    private val stateListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
                loading = false
            }
            // Loading a source resets the position, so the start position is applied once ready.
            if (state == Player.STATE_READY && startPosition > 0) {
                networkPlayer?.seekTo(startPosition)
                startPosition = 0
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            loading = false
        }
    }

    /** The address a prepare loads: the play URL, else the video URL. */
    private fun source(): String? = playUrl?.takeIf { it.isNotEmpty() } ?: videoUrl

    fun setPlayUrl(url: String?) {
        playUrl = url
    }

    fun setVideoUrl(url: String?) {
        videoUrl = url
    }

    /** One address for both: what [prepare] loads. */
    fun setSource(url: String?) {
        playUrl = null
        videoUrl = url
    }

    /** A local file. */
    fun setVideoPath(path: String?) {
        setSource(path)
    }

    /** [needAutoPlay] false keeps a prepared player on its first frame even when prepare asks to start. */
    @JvmOverloads
    fun setPlayerListener(listener: PlayerPreparedListener?, needAutoPlay: Boolean = true) {
        this.listener = listener
        this.needAutoPlay = needAutoPlay
        networkPlayer?.setPlayerListener(listener)
    }

    /**
     * Builds the player when there is none and loads the source; it starts once ready when
     * [autoPlay] is set. Without a source nothing happens.
     */
    @JvmOverloads
    fun prepare(autoPlay: Boolean, volume: Float = 1f) {
        val url = source()
        if (url.isNullOrEmpty()) {
            return
        }
        val player = networkPlayer ?: NetworkPlayer(AppContextProvider.getContext()).also {
            networkPlayer = it
            it.player?.addListener(stateListener)
            it.setPlayerListener(listener)
        }
        player.setRepeatEnabled(true)
        player.setVolume(volume)
        player.setPlayWhenReady(autoPlay && needAutoPlay)
        loading = true
        player.loadSource(url, true)
    }

    /** Resumes a prepared player; with none, prepares the source and starts as the constructor asked. */
    fun play() {
        val player = networkPlayer
        if (player == null) {
            prepare(startWhenReady)
        } else {
            player.resume()
        }
    }

    /** Loads the source again, starting when [autoPlay] is set. */
    fun play(autoPlay: Boolean) {
        prepare(autoPlay)
    }

    fun pause() {
        networkPlayer?.pause()
    }

    fun resume() {
        networkPlayer?.resume()
    }

    fun release() {
        networkPlayer?.let {
            it.player?.removeListener(stateListener)
            it.release()
        }
        networkPlayer = null
        loading = false
    }

    fun isPlaying(): Boolean = networkPlayer?.isPlaying == true

    /** True while a loaded source is not ready yet (fetching, buffering). */
    fun isLoading(): Boolean {
        val player = networkPlayer ?: return false
        return loading || player.playbackState == Player.STATE_BUFFERING
    }

    fun playbackPosition(): Long = networkPlayer?.currentPosition ?: startPosition

    fun playWhenReady(): Boolean = networkPlayer?.player?.playWhenReady ?: startWhenReady

    fun networkPlayer(): NetworkPlayer? = networkPlayer

    fun getNetworkPlayer(): NetworkPlayer? = networkPlayer

    /** The player a view shows; null before prepare and after release. */
    val player: NetworkPlayer?
        get() = networkPlayer
}
