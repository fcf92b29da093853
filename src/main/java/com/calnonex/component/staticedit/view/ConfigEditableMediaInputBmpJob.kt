/*
 * Invoking it loads the bitmap at the stored path through StaticModelUtil, using the owning view's
 * context.
 */
package com.calnonex.component.staticedit.view

import android.graphics.Bitmap

import com.calnonex.component.staticedit.StaticModelUtil

class ConfigEditableMediaInputBmpJob(private val view: StaticModelCellView, private val path: String) {
    operator fun invoke(): Bitmap? {
        return StaticModelUtil.loadBitmap(view.context, path)
    }
}
