/*
 * Job that calls the component's loadInputBitmap with the view's context and layer id and returns
 * the nullable bitmap as it is.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.StaticEditComponent

internal class HandleDefaultBlurEditParamJob(
    private val component: StaticEditComponent,
    private val view: IStaticCellView
) {

    fun run(): Bitmap? {
        return component.loadInputBitmap(view.context, view.getLayerId())
    }
}
