package com.lanbetec.preload

/**
 * The activity hosting a preload task implements this; the task subclasses cast the activity to
 * it.
 */
interface TaskView {
    fun onTaskProgress(value: Int)
    fun onTaskFinish()
}
