package com.lanbetec.preload

/**
 * The page that shows a preload task's progress (in percent).
 */
interface ProgressHost {
    fun updateProgress(progress: Int)
}
