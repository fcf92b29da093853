/*
 * Clears the given ImageView's drawable when a dialog is dismissed, dropping the image it showed.
 */
package com.cydelor.home.detail

import android.content.DialogInterface
import android.widget.ImageView

internal class ClearImageOnDismissListener(
    private val imageView: ImageView,
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        imageView.setImageDrawable(null)
    }
}
