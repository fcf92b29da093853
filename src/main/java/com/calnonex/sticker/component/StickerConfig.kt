package com.calnonex.sticker.component

import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.sticker.StickerType
import kotlinx.parcelize.Parcelize

/**
 * What a StickerView exports: its source and where it stands in its parent.
 */
@Parcelize
data class StickerConfig(
    override var resourceId: Int,
    override var resourceIdentifier: String?,
    override var resourcePath: String?,
    override var stickerType: StickerType?,
    override var parentWidth: Int,
    override var parentHeight: Int,
    override var gifMatrixValues: FloatArray,
    override var borderMatrixValues: FloatArray
) : IStickerConfig
