package com.cydelor.common.utils

import android.os.SystemClock

/**
 * Drops repeated taps: a click is allowed when at least [MIN_INTERVAL_MS] passed since the last
 * allowed one. All names share one clock, so a tap on one button also blocks a quick tap on
 * another.
 */
object ClickUtils {

    private const val MIN_INTERVAL_MS = 500L

    private var lastClick = 0L

    @JvmStatic
    @Synchronized
    fun canClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL_MS) return false
        lastClick = now
        return true
    }

    @JvmStatic
    fun isValidClick(): Boolean = canClick()

    @JvmStatic
    fun isClickable(): Boolean = canClick()

    @JvmStatic
    fun isClickAllowed(): Boolean = canClick()

    @JvmStatic
    fun isValid(): Boolean = canClick()

    /** True for a tap that comes too soon after the last allowed one. */
    @JvmStatic
    fun isFastClick(): Boolean = !canClick()
}
