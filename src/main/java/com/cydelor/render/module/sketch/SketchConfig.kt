package com.cydelor.render.module.sketch

import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.component.sketch.ISketchConfig

/**
 * The sketch component's source: the view it renders in, whether its resources are encrypted, the
 * image, the sketch texture and whether the border shows at first.
 */
data class SketchConfig(
    override var onePixelView: ViewGroup?,
    override val needDecrypt: Boolean,
    override var sourceBitmap: Bitmap?,
    override var effect: Bitmap?,
    override val defaultBorder: Boolean
) : ISketchConfig
