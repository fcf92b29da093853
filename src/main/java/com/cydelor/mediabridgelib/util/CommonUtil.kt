package com.cydelor.mediabridgelib.util

import android.content.Context
import com.cydelor.common.utils.NetworkUtils
import java.io.Closeable

object CommonUtil {

    /** Extra diagnostics in the editor's adapters; off unless a debug build turns it on. */
    @JvmField
    var DEBUG = false

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)

    /** Closes [closeable], ignoring null and any error. */
    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }
}
