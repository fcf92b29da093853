package com.cydelor.render.module.neon

import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder

/**
 * The neon component's source: the view it renders in, whether its resources are encrypted, and
 * the image.
 */
data class NeonEffectConfig(
    override var onePixelView: ViewGroup?,
    override val needDecrypt: Boolean,
    override var sourceBitmap: Bitmap?
) : BitmapSourceHolder
