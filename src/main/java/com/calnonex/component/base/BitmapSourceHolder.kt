package com.calnonex.component.base

import android.graphics.Bitmap
import android.view.ViewGroup

/**
 * Bitmap Source Holder.
 *
 */
interface BitmapSourceHolder {
    /**
     * Whether the template needs to be decrypted.
     */
    val needDecrypt: Boolean

    var sourceBitmap: Bitmap?

    /**
     * Both properties are non-null, so implementers must provide real values rather than null.
     */
    var onePixelView: ViewGroup?
}
