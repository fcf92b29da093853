/*
 * Gives a cell view's bounds in screen coordinates, from its screen position plus its current
 * width and height.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Rect
import android.widget.FrameLayout

import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.staticedit.view.StaticModelCellView

val IStaticCellView.screenRect: Rect
    get() {
        val location = IntArray(2)
        // Any IStaticCellView that is not a StaticModelCellView makes this cast throw.
        val view: FrameLayout = this as StaticModelCellView
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
