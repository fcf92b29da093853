package com.cydelor.base.toast

import android.content.Context
import android.view.View
import android.widget.Toast

/** Short toasts of a text, a string resource or a custom view. */
object ToastUtils {

    @JvmStatic
    fun show(context: Context, text: CharSequence?) {
        Toast.makeText(context.applicationContext, text ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showText(context: Context, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showToast(context: Context, text: CharSequence?) = show(context, text)

    @JvmStatic
    fun showToast(context: Context, resId: Int) = show(context, context.getString(resId))

    /** Shows the view as a toast at the gravity and offsets. */
    @JvmStatic
    fun showView(context: Context, view: View, gravity: Int, xOffset: Int, yOffset: Int) {
        @Suppress("DEPRECATION")
        val toast = Toast(context.applicationContext)
        @Suppress("DEPRECATION")
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }
}
