package com.cydelor.base.toast

import android.content.Context

/** A short toast (ToastUtils). */
object ToastUtil {
    @JvmStatic
    fun show(context: Context, text: CharSequence?) = ToastUtils.show(context, text)
}
