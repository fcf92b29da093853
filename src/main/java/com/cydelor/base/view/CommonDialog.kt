package com.cydelor.base.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import videomaker.music.mv.R

/**
 * A plain dialog for a content view the caller sets: no title, transparent window background,
 * centred, width and height in pixels (0 = wrap the content).
 */
open class CommonDialog @JvmOverloads constructor(
    context: Context,
    private val dialogWidth: Int = 0,
    private val dialogHeight: Int = 0,
    themeResId: Int = R.style.dialogTheme,
) : Dialog(context, themeResId) {

    protected open val gravity: Int = Gravity.CENTER

    override fun onStart() {
        super.onStart()
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(gravity)
            it.setLayout(
                if (dialogWidth > 0) dialogWidth else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (dialogHeight > 0) dialogHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
