package com.cydelor.slideplayer.module.music

import com.calnonex.component.base.component.music.IMusicConfig

/**
 * The background music of a work: its file, the file's extension and the template layer that
 * carries it.
 */
data class MusicConfig(
    override var filePath: String? = null,
    override var filename: String? = null,
    override var layerId: Int? = null
) : IMusicConfig
