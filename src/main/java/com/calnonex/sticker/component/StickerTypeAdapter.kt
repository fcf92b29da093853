package com.calnonex.sticker.component

import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.utils.json.SerializeAdapter

/**
 * Reads and writes a saved story's sticker configs as StickerConfig (the static-edit component
 * loads this adapter by name).
 */
class StickerTypeAdapter : SerializeAdapter<IStickerConfig, StickerConfig>(StickerConfig::class.java)
