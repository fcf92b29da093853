/*
 * Holds process-wide playback state: the selected music id and whether playback is on. Each setter
 * logs the state before and after the change through toString. isPlaying is volatile but
 * selectedMusic is not.
 */
package com.cydelor.edit.cloudmusic

import com.cydelor.common.utils.LogUtil

object MusicPlayState {
    @Volatile
    private var isPlaying = false
    private var selectedMusic: String? = null

    /**
     * Clears the selection first, then the playing flag.
     */
    fun reset() {
        setSelectedMusic(null)
        setPlaying(false)
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun getSelectedMusic(): String? {
        return selectedMusic
    }

    fun isSelected(musicId: String?): Boolean {
        // A null selection never matches, so isSelected(null) is false even when nothing is
        // selected.
        return selectedMusic != null && selectedMusic == musicId
    }

    fun setPlaying(playing: Boolean) {
        LogUtil.log("MusicPlayState", "Playing State before: $this")
        isPlaying = playing
        LogUtil.log("MusicPlayState", "Playing State after: $this")
    }

    fun setSelectedMusic(musicId: String?) {
        LogUtil.log("MusicPlayState", "Selected music before: $this")
        selectedMusic = musicId
        LogUtil.log("MusicPlayState", "Selected music after: $this")
    }

    override fun toString(): String {
        return "Selected:$selectedMusic, Playing:$isPlaying"
    }
}
