/*
 * Shows a full-width dialog pinned to the top of the window, topOffset pixels down, using the save
 * progress toast layout. Two seconds after construction it asks the listener, and it dismisses
 * itself when canAutoDismiss returns false and it is still showing.
 */
package com.cydelor.edit.save.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.cydelor.edit.R

class ToastDialog(
    private val topOffset: Int,
    context: Context,
    val toastListener: ToastListener,
) : Dialog(context, R.style.SaveToastDialogStyle) {

    interface ToastListener {
        fun canAutoDismiss(): Boolean
    }

    init {
        setContentView(R.layout.layout_save_progress_toast)
        window?.let {
            val attr = it.attributes
            attr.gravity = Gravity.TOP
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // With TOP gravity, y is measured from the top edge.
            attr.y = topOffset
            it.attributes = attr
        }

        findViewById<TextView>(R.id.tv_toast_message).postDelayed({
            if (!toastListener.canAutoDismiss()) {
                if (isShowing) {
                    dismiss()
                }
            }
        }, 2000)
    }
}
