package com.calnonex.component.base.utils

import android.content.Context

/**
 * The network check under the name the segment jobs use.
 */
object NetUtils {
    @JvmStatic
    fun isNetConnected(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)
}
