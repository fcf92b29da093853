package com.calnonex.component.base

import android.graphics.Bitmap
import android.view.ViewGroup

/**
 * The source of an effect component: the view it renders in, whether its resources are
 * encrypted, and the image.
 */
data class EffectConfig(
    override var onePixelView: ViewGroup?,
    override val needDecrypt: Boolean,
    override var sourceBitmap: Bitmap?
) : BitmapSourceHolder
