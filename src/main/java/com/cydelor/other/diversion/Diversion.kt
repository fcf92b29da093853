package com.cydelor.other.diversion

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.video.networkplayer.NetworkPlayer
import com.cydelor.video.networkplayer.PlayerPreparedListener

/**
 * A diversion view that plays an item's video: it makes the looping player and ties it to the
 * screen's lifecycle (paused with the screen, resumed with it, released when it is destroyed).
 */
interface Diversion {
    var mediaPlayer: NetworkPlayer?

    fun createMediaPlayer(context: Context, listener: PlayerPreparedListener): NetworkPlayer =
        NetworkPlayer(context).apply {
            setPlayerListener(listener)
            setRepeatEnabled(true)
            setPlayWhenReady(true)
        }

    fun getLifecycleObserver(): LifecycleObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> mediaPlayer?.resume()
            Lifecycle.Event.ON_PAUSE -> mediaPlayer?.pause()
            Lifecycle.Event.ON_DESTROY -> {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            else -> {}
        }
    }
}
