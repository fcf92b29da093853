/*
 * Converts between dp and pixels using the display density.
 */
package com.cydelor.plutussdk.util

import android.content.Context

internal object DisplayUtils {

    fun dpToPx(context: Context, dp : Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 28.
        return (dp * scale + 0.5f).toInt()
    }

    fun getScreenWidthDp(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // Truncates: 1080px at 2.625 gives 411.
        return (metrics.widthPixels / metrics.density).toInt()
    }

}
