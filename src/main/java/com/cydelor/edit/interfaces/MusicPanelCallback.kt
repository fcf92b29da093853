package com.cydelor.edit.interfaces

import com.cydelor.edit.music.bean.BeatMusicItem

/** What the music panel tells its host: the chosen music, its visibility and which picker to open. */
interface MusicPanelCallback {
    fun onMusicUpdated(icon: String, path: String)

    fun onVisibilityChanged(visible: Boolean)

    fun onExtractedClick()

    fun onLibraryClick()

    fun onLocalClick()

    fun onClipClick(musicItem: BeatMusicItem)

    fun isMusicSelectable(musicItem: BeatMusicItem): Boolean
}
