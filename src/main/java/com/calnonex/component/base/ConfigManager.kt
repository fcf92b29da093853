/*
 * Holds the story, sticker, text and music configurations in one process-wide singleton. Each
 * property can be read publicly but only set privately, and each starts as null, meaning no
 * configuration is held.
 */
package com.calnonex.component.base

import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig

class ConfigManager {
    private object InstanceHolder {
        val instance = ConfigManager()
    }

    companion object {
        val instance = InstanceHolder.instance
    }

    var storyConfig: IStoryConfig? = null
        private set
    var stickerConfigs: List<IStickerConfig>? = null
        private set
    var textConfigs: List<IDynamicTextConfig>? = null
        private set
    var musicConfig: IMusicConfig? = null
        private set
}
