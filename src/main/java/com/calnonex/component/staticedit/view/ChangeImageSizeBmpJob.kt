/*
 * Invoking it returns the view's existing p2Bitmap without loading anything.
 */
package com.calnonex.component.staticedit.view

import android.graphics.Bitmap

class ChangeImageSizeBmpJob(private val view: StaticModelCellView) {
    operator fun invoke(): Bitmap? = view.p2Bitmap
}
