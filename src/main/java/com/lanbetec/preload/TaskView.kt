/*
 * Activity-side host: ProgressHost plus a hook for returning home.
 */
package com.lanbetec.preload

interface TaskView : ProgressHost {
    fun onBackHome()
}
