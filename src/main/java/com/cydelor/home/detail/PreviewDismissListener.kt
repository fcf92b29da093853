/*
 * On dialog dismiss, removes the drawable from the ImageView given at construction.
 */
package com.cydelor.home.detail

import android.content.DialogInterface
import android.widget.ImageView

internal class PreviewDismissListener(
    private val imageView: ImageView,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        imageView.setImageDrawable(null)
    }
}
