package com.calnonex.component.base.empty_component

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.music.IAudioPlayer
import com.calnonex.component.base.component.music.IMusicCallback
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.music.IMusicLoadCallback

class EmptyMusicComponent : IMusicComponent {

    override fun setMusicCallback(callback: IMusicCallback?) {
    }

    override fun setMusicLoadCallback(callback: IMusicLoadCallback?) {
    }

    override fun setLoop(loop: Boolean) {
    }

    override fun setMute(mute: Boolean) {
    }

    override fun setMusicConfig(musicConfig: IMusicConfig) {
    }

    override fun setClipSuffix(suffix: String) {
    }

    override fun startPlay(context: Context) {
    }

    override fun seekTo(time: Long) {
    }

    override fun pausePlay() {
    }

    override fun resumePlay() {
    }

    override fun release() {
    }

    /**
     * Returns 0 for any path, including null, so a duration-based calculation gets zero.
     */
    override fun getMediaDuration(musicPath: String?): Long {
        return 0
    }

    override fun queryMusicList(activity: FragmentActivity) {
    }

    override fun clipMusic(context: Context, musicPath: String?, startTime: Long, endTime: Long) {
    }

    /**
     * Null here, and likewise from newMusicConfig and exportConfig, so callers must handle an
     * absent player and config.
     */
    override fun getAudioPlayer(): IAudioPlayer? {
        return null
    }

    override fun newMusicConfig(): IMusicConfig? {
        return null
    }

    override fun getBmpPool(): BitmapPool = super.getBmpPool()

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }

    override fun exportConfig(): IMusicConfig? {
        return null
    }
}
