package com.cydelor.common.utils

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets

/** Navigation bar presence and height of an activity's window. */
object ScreenUtil {

    /** True when the window shows a navigation bar. */
    @JvmStatic
    fun hasNavigationBar(activity: Activity): Boolean = getNavigationBarHeight(activity) > 0

    /** Height of the navigation bar from the window insets, 0 without one. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val insets = activity.window.decorView.rootWindowInsets ?: return 0
        return if (Build.VERSION.SDK_INT >= 30) {
            insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        } else {
            @Suppress("DEPRECATION")
            insets.systemWindowInsetBottom
        }
    }

    /** Height of the navigation bar as the difference between the real and the usable display. */
    @JvmStatic
    fun getNavBarHeightCompat(activity: Activity): Int {
        @Suppress("DEPRECATION")
        val display = activity.windowManager.defaultDisplay
        val real = Point()
        val usable = Point()
        @Suppress("DEPRECATION")
        display.getRealSize(real)
        @Suppress("DEPRECATION")
        display.getSize(usable)
        return maxOf(0, real.y - usable.y)
    }
}
