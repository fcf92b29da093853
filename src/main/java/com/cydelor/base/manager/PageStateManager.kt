package com.cydelor.base.manager

/** The state a task page was left in (paused, interrupted) and the page it came from. */
object PageStateManager {
    @JvmStatic var paused = false
        private set
    @JvmStatic var interrupted = false
        private set
    @JvmStatic var sourcePage: String? = null
        private set

    @JvmStatic
    fun markPaused(value: Boolean) {
        paused = value
    }

    @JvmStatic
    fun markInterrupted(value: Boolean) {
        interrupted = value
    }

    @JvmStatic
    fun setSourcePage(page: String?) {
        sourcePage = page
    }
}
