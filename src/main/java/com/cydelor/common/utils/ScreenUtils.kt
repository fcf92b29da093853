package com.cydelor.common.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View

/**
 * Screen size read once by [init] (VibeApplication / LaunchHelper) and layout direction.
 * Before init the system resources' metrics are used.
 */
object ScreenUtils {

    private var width = 0
    private var height = 0

    @JvmStatic
    fun init(context: Context) {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        width = metrics.widthPixels
        height = metrics.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(): Int = if (width > 0) width else Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = if (height > 0) height else Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getHeight(): Int = getScreenHeight()

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun screenHeight(): Int = getScreenHeight()

    /** Largest side an image needs to fill the screen. */
    @JvmStatic
    fun getMaxImageSize(): Int = maxOf(getScreenWidth(), getScreenHeight())

    /** Height of the system status bar, or [defaultHeight] when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context, defaultHeight: Int): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else defaultHeight
    }

    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isRTL(context: Context): Boolean = isRtl(context)
}
