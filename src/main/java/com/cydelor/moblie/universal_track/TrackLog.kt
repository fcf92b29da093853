/*
 * Routes Android Log output through one switch that stays off until setEnabled(true), which
 * UniversalTracker sets from config.isDebug or setDebug.
 */
package com.cydelor.moblie.universal_track

import android.util.Log

internal object TrackLog {

    private var enabled: Boolean = false

    fun logDebug(tag: String?, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun logError(tag: String?, msg: String) {
        if (enabled) Log.e(tag, msg)
    }

    fun logInfo(tag: String?, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
