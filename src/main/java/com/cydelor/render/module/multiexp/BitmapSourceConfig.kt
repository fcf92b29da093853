package com.cydelor.render.module.multiexp

import android.graphics.Bitmap
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder

/**
 * The multi-exposure component's source: the view it renders in, whether its resources are
 * encrypted, and the image.
 */
data class BitmapSourceConfig(
    override var onePixelView: ViewGroup?,
    override val needDecrypt: Boolean,
    override var sourceBitmap: Bitmap?
) : BitmapSourceHolder
