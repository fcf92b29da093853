/*
 * Every public overload ends in toast, either directly or through toastRes, which first turns a
 * string resource into text. toast picks the length, swaps in the application context and builds
 * the Toast on the main thread. When it is called from another thread, it posts the work through a
 * main-looper Handler that is made lazily.
 */
package com.cydelor.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts from any thread. The duration argument takes Toast.LENGTH_LONG for a long toast; any
 * other value gives a short one. A null context shows nothing.
 */
object ToastUtil {

    /**
     * Created on the first call made off the main thread; bound to the main looper, so the
     * Runnables posted to it run there.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun toast(context: Context?, text: CharSequence?, duration: Int) {
        if (context == null || text == null) return
        // Example: 1 (Toast.LENGTH_LONG) gives a long toast; 0, 5 or any other value gives a short
        // one.
        val length = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        // Only the application context is captured by the Runnable below, so a posted toast does
        // not keep the passed activity referenced.
        val appContext = context.applicationContext ?: context
        val show = Runnable { Toast.makeText(appContext, text, length).show() }
        // On the main thread the toast is made and shown at once; from other threads it is queued
        // and appears after that thread's call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }

    private fun toastRes(context: Context?, resId: Int, duration: Int) {
        // getString needs a context, so a null one returns before the lookup; an unknown id makes
        // getString throw Resources.NotFoundException.
        if (context == null) return
        toast(context, context.getString(resId), duration)
    }

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(context: Context?, resId: Int) = toastRes(context, resId, Toast.LENGTH_SHORT)

    /**
     * Duration comes before the resource id here, the same order as the showToast overload for
     * text.
     */
    @JvmStatic
    fun show(context: Context?, duration: Int, resId: Int) = toastRes(context, resId, duration)

    @JvmStatic
    fun showToast(context: Context?, resId: Int) = toastRes(context, resId, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(context: Context?, duration: Int, text: CharSequence?) = toast(context, text, duration)

    @JvmStatic
    fun showToastRes(context: Context?, duration: Int, resId: Int) = toastRes(context, resId, duration)

    @JvmStatic
    fun showShortRes(context: Context?, resId: Int) = toastRes(context, resId, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShortToast(context: Context?, resId: Int) = toastRes(context, resId, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShortText(context: Context?, text: CharSequence?) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showText(context: Context?, text: CharSequence?) = toast(context, text, Toast.LENGTH_SHORT)
}
