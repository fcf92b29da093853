package com.cydelor.common.utils

import android.app.Activity
import android.graphics.Rect

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height:
 * a drop of more than a fifth of the root height counts as the keyboard showing.
 */
object SoftKeyboardUtils {

    interface OnSoftKeyboardChangeListener {
        fun keyboardShow(height: Int)
        fun keyboardHide(height: Int)
    }

    @JvmStatic
    fun observe(activity: Activity, listener: OnSoftKeyboardChangeListener) {
        val root = activity.window.decorView
        var lastKeyboardHeight = 0
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val keyboardHeight = root.rootView.height - visible.bottom
            val threshold = root.rootView.height / 5
            if (keyboardHeight > threshold && lastKeyboardHeight <= threshold) {
                listener.keyboardShow(keyboardHeight)
            } else if (keyboardHeight <= threshold && lastKeyboardHeight > threshold) {
                listener.keyboardHide(lastKeyboardHeight)
            }
            lastKeyboardHeight = keyboardHeight
        }
    }
}
