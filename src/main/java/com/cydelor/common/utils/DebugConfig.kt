package com.cydelor.common.utils

/**
 * Debug switches of the app. Debug is off unless [setDebug] turns it on; statistics logging is
 * a separate switch set from the settings screen.
 */
object DebugConfig {

    @Volatile
    private var debug = false

    @Volatile
    private var statLogEnabled = false

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun setStatLogEnabled(enabled: Boolean) {
        statLogEnabled = enabled
    }

    /** Debug assertion: a false [condition] fails in debug and is logged otherwise. */
    @JvmStatic
    fun check(condition: Boolean) {
        if (condition) return
        if (debug) throw IllegalStateException("DebugConfig.check failed")
        LogUtil.e("DebugConfig", "check failed")
    }
}
