/*
 * Face-driving preload task: the activity doubles as the TaskView, so it must implement that
 * interface or the cast throws, and the observer is built from its launching intent.
 */
package com.lanbetec.preload

import androidx.fragment.app.FragmentActivity
import com.lanbetec.facefusion.observer.FaceDrivenTaskObserver
import com.cydelor.gallery.databinding.GalleryCardBinding

class FaceDrivenPreloadTask(
    activity: FragmentActivity,
    binding: GalleryCardBinding
) : BaseAiPreLoadTask(activity, binding, activity as TaskView) {
    init {
        setObserver(FaceDrivenTaskObserver(applicationContext, activity.intent))
    }
}
