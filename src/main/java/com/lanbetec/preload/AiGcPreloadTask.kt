/*
 * Handles the finish of the AIGC wait screen by using an AigcObserver built from the launching
 * intent, and either hands the result path straight back to the calling activity or opens the
 * normal preview route.
 */
package com.lanbetec.preload

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lanbetec.facefusion.observer.AigcObserver
import com.cydelor.gallery.databinding.GalleryCardBinding

/**
 * The activity must also implement TaskView, or the cast throws when the object is built.
 */
class AiGcPreloadTask(activity: FragmentActivity, binding: GalleryCardBinding) : BaseAiPreLoadTask(activity, binding, activity as TaskView) {
    init {
        setObserver(AigcObserver(getContext(), activity.intent))
    }

    override fun openPreview(path: String) {
        // 来源为空时直接把结果返回给调用方，否则进入预览页
        if (getObserver()?.faceFusionFrom.isNullOrEmpty()) {
            val resultIntent = Intent().apply {
                putExtra("fusion_resource_path", path)
                putExtra("key_mv_from", getObserver()?.faceFusionFrom ?: "FaceFusion")
            }
            getActivity().setResult(Activity.RESULT_OK, resultIntent)
            getActivity().finish()
        } else {
            super.openPreview(path)
        }
    }
}
