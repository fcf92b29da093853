/*
 * Converts dp and sp to pixels and reads the screen size from a context's display metrics, using
 * Resources.getSystem() when the context is null. The Int overloads, dpToPx and screenWidth all
 * lead to the same Float dp2px or metrics path, so they give the same numbers. Main-thread work
 * goes through one Handler on the main looper, created lazily on first use. Background work goes
 * through one cached thread pool, also created lazily, which adds threads on demand and reuses
 * idle ones.
 */
package com.cydelor.common.utils

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * dp/sp to pixel conversion and screen size from a context, plus posting to the main thread
 * and running work on a background executor.
 */
object DensityUtils2 {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 is 26.25,
     * plus 0.5 is 26.75, which becomes 26.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    /**
     * Returns the unrounded Float, and sp also follows the user's font scale.
     */
    @JvmStatic
    fun spToPx(context: Context?, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context))

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun getDimensionPixelSize(context: Context, resId: Int): Int =
        context.resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs [runnable] now when on the main thread, else posts it there. */
    @JvmStatic
    fun postToMainThread(runnable: Runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, in the looper's queue order.
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /** Runs [runnable] on a background thread. */
    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
