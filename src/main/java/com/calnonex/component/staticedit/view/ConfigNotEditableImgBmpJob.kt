/*
 * Invoking it decodes the bitmap at the stored path through BitmapUtils, passing the view's
 * needDec flag.
 */
package com.calnonex.component.staticedit.view

import android.graphics.Bitmap

import com.calnonex.component.base.utils.BitmapUtils

class ConfigNotEditableImgBmpJob(private val view: StaticModelCellView, private val path: String) {

    operator fun invoke(): Bitmap? {
        return BitmapUtils.decodeBitmap(view.context, path, view.needDec)
    }
}
