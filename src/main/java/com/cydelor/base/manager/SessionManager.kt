package com.cydelor.base.manager

/** State of the app's current session (process): the open-app ad timing and home visits. */
object SessionManager {
    @Volatile
    private var adTimingStarted = false

    @Volatile
    private var homeCount = 0

    @JvmStatic
    fun isAdTimingStarted(): Boolean = adTimingStarted

    @JvmStatic
    fun setAdTimingStarted(started: Boolean) {
        adTimingStarted = started
    }

    @JvmStatic
    fun getHomeCount(): Int = homeCount

    @JvmStatic
    fun setHomeCount(count: Int) {
        homeCount = count
    }
}
