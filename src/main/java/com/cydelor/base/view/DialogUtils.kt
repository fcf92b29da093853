package com.cydelor.base.view

import android.app.Activity
import android.widget.TextView
import videomaker.music.mv.R

/** Ready-made dialogs on the confirm layout (title, message, confirm, cancel). */
object DialogUtils {

    /**
     * Asks whether to leave the screen without saving; [onConfirm] runs after the confirm button
     * closes the dialog. Cancel, back and a tap outside only close it.
     */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, onConfirm: () -> Unit): CommonDialog? {
        if (activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return showDialog(
            activity,
            activity.getString(R.string.base_confirm_exit_title),
            activity.getString(R.string.base_confirm_exit_message),
            activity.getString(R.string.gallery_dialog_ok),
            activity.getString(R.string.cancelText),
            onConfirm,
        )
    }

    /** A confirm-layout dialog with the given texts; [onConfirm] runs on the confirm button. */
    internal fun showDialog(
        activity: Activity,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String,
        onConfirm: () -> Unit,
    ): CommonDialog {
        val dialog = CommonDialog(activity)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.findViewById<TextView>(R.id.tv_title).text = title
        dialog.findViewById<TextView>(R.id.tv_message).text = message
        dialog.findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            setOnClickListener {
                dialog.dismiss()
                onConfirm()
            }
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
        return dialog
    }
}
