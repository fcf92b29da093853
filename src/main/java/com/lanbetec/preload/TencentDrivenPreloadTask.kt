/*
 * Preload task that plugs a driven-face observer, built from the activity's intent, into the base
 * AI task; the activity must implement TaskView.
 */
package com.lanbetec.preload

import androidx.fragment.app.FragmentActivity
import com.lanbetec.facefusion.observer.TencentDrivenObserver
import com.cydelor.gallery.databinding.GalleryCardBinding

class TencentDrivenPreloadTask(
    activity: FragmentActivity,
    binding: GalleryCardBinding
) : BaseAiPreLoadTask(activity, binding, activity as TaskView) {
    init {
        setObserver(TencentDrivenObserver(applicationContext, activity.intent))
    }
}
