package com.cydelor.edit.interfaces

import com.calnonex.component.base.component.music.IMusicConfig
import com.cydelor.edit.music.bean.BeatMusicItem

/** The music panel as its host drives it. */
interface MusicPanelView {
    fun setUp(config: IMusicConfig)

    fun show()

    fun onEditResult(requestCode: Int, resultCode: Int, data: BeatMusicItem?)

    /** True when the panel took the back press. */
    fun onBackPressed(): Boolean

    fun onResume()

    fun onPause()

    fun onDestroy()
}
