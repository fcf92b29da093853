/*
 * Holds recommendation screens by weak reference so none is kept alive; add and remove also prune
 * cleared entries, and finishAll closes the live ones and empties the list.
 */
package com.cydelor.base.recommend

import android.app.Activity
import java.lang.ref.WeakReference

/** The screens opened from a recommendation, so they can be closed together. */
object RecommendActivityManager {
    private val activities = mutableListOf<WeakReference<Activity>>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        // Removing the activity first means adding it twice keeps one entry.
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    @JvmStatic
    fun finishAll() {
        activities.mapNotNull { it.get() }.forEach { it.finish() }
        activities.clear()
    }
}
