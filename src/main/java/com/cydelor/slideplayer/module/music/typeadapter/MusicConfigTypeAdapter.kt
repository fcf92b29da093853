package com.cydelor.slideplayer.module.music.typeadapter

import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.cydelor.slideplayer.module.music.MusicConfig

/**
 * Reads and writes a saved story's music config as MusicConfig (the static-edit component loads
 * this adapter by name).
 */
class MusicConfigTypeAdapter : SerializeAdapter<IMusicConfig, MusicConfig>(MusicConfig::class.java)
