/*
 * View helpers. One runs a callback on the next layout pass only. The other moves the static edit
 * view into a parent so that it fills that parent.
 */
package com.cydelor.edit

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.calnonex.component.base.component.static_edit.IStaticEditComponent

fun View.addOneShotOnGlobalLayoutListener(listener: Runnable) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before the callback runs, so a layout triggered by the callback does not
            // call it again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            listener.run()
        }
    })
}

fun IStaticEditComponent.attachStaticEditView(parent: ViewGroup, failure: (Exception) -> Unit) {
    // With no view, it returns early and failure is not called.
    val view = getStaticEditView() ?: return
    val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    try {
        val staticEditViewParent = view.parent
        if (staticEditViewParent is ViewGroup) {
            staticEditViewParent.removeView(view)
        }
        parent.addView(view, layoutParams)
    } catch (e: IllegalStateException) {
        failure(e)
    }
    // Runs even after a caught failure.
    view.requestLayout()
}
