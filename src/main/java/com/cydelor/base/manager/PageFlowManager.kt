/*
 * Holds in-memory page-flow flags that screens set and later read when home shows again. Each
 * setter only stores its value and each getter returns it, so a value stays as last set until set
 * again. On process start all start at false, null or 0.
 */
package com.cydelor.base.manager

/** Where the user came from when home shows again (share page left, tab to open, back pressed). */
object PageFlowManager {
    private var leftSharePage = false
    private var paused = false
    /**
     * Null until a screen records its name.
     */
    private var lastPageName: String? = null
    private var homeTab = 0
    private var backPressed = false

    @JvmStatic
    fun setLeftSharePage(value: Boolean) {
        leftSharePage = value
    }

    @JvmStatic
    fun isLeftSharePage(): Boolean = leftSharePage

    @JvmStatic
    fun setPaused(value: Boolean) {
        paused = value
    }

    @JvmStatic
    fun isPaused(): Boolean = paused

    @JvmStatic
    fun setLastPageName(name: String?) {
        lastPageName = name
    }

    @JvmStatic
    fun getLastPageName(): String? = lastPageName

    @JvmStatic
    fun setHomeTab(tab: Int) {
        homeTab = tab
    }

    @JvmStatic
    fun getHomeTab(): Int = homeTab

    @JvmStatic
    fun setBackPressed(value: Boolean) {
        backPressed = value
    }

    @JvmStatic
    fun isBackPressed(): Boolean = backPressed
}
