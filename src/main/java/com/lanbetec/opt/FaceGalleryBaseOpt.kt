/*
 * Gates a picked photo on face detection. It checks the network and the template, decodes the
 * image on Dispatchers.Default at screen-sized bounds, asks the presenter for a face count, then
 * returns to the main thread to run either the success callback or the failure path. The failure
 * path runs the caller's callback, then presenter.onDetectFailed, then an error event, and is
 * dropped if the activity is finishing or destroyed. The category helpers read only templateItem's
 * category.
 */
package com.lanbetec.opt

import android.app.Activity
import android.graphics.Bitmap
import com.cydelor.advanceditor.editbase.util.ToastUtil
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.event.EventReporter
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.mediabridgelib.util.CommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Face detection helper for the AI Face gallery pages.
 */
open class FaceGalleryBaseOpt(
    val activity: Activity,
    private val mPresenter: FaceSelectPresenter,
    val templateItem: TemplateItem?,
    private val uiScope: CoroutineScope
) {

    /**
     * Runs the fail callback on the UI thread and reports the detect error
     */
    private fun postOnUiThread(t: () -> Unit) {
        activity.runOnUiThread {
            // Checked again inside the posted block because the activity can finish between
            // posting and running; when it has, no callback, presenter call or event happens.
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            t()
            mPresenter.onDetectFailed()
            // The !! relies on detectFace having returned early when templateItem is null.
            EventReporter.trackEventWithParam(
                "AIface_detect_error_show",
                "from",
                templateItem!!.category.toString()
            )
        }
    }

    fun detectFace(
        path: String,
        successCallback: () -> Unit,
        failCallback: () -> Unit
    ) {
        // Without a network only a toast is shown; neither callback runs, so the caller's
        // selection state is left as it was.
        if (!CommonUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, GalleryStringRes.common_network_error)
            return
        }
        if (templateItem == null) {
            ToastUtil.showToast(activity, GalleryStringRes.template_load_error)
            // A null template finishes the host activity, and no callback is invoked.
            activity.finish()
            return
        }
        // The job belongs to uiScope, not to the activity lifecycle, so the isActivityGone checks
        // below guard against a closed screen.
        uiScope.launch(Dispatchers.Default) {
            // Screen width and height bound the decode size; a null result sends the photo down
            // the failure path.
            val bitmap: Bitmap? =
                BitmapUtils.decodeRotatedBitmap(
                    path,
                    DensityUtils2.getScreenWidth(activity),
                    DensityUtils2.getScreenHeight(activity)
                )
            // If the activity is gone, postOnUiThread's own check drops the failure path, so
            // nothing runs.
            if (isActivityGone() || bitmap == null) {
                postOnUiThread(failCallback)
            } else {
                val faceNumber = mPresenter.detectFaceCount(activity, bitmap)
                LogUtil.debug("FaceGalleryBaseOpt", "faceNumber = $faceNumber")
                // withContext suspends until this block finishes, so the recycle below happens
                // only after the callbacks have run.
                withContext(Dispatchers.Main) {
                    if (!isActivityGone()) {
                        // One or more faces counts as success: 0 goes to the failure path, while 1
                        // or 3 call successCallback.
                        if (faceNumber >= 1) {
                            successCallback()
                        } else {
                            if (!isActivityGone()) {
                                failCallback()
                                mPresenter.onDetectFailed()
                                EventReporter.trackEventWithParam(
                                    "AIface_detect_error_show",
                                    "from",
                                    templateItem!!.category.toString()
                                )
                            }
                        }

                    }
                }

            }
            // The isRecycled guard avoids recycling the same bitmap twice.
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

    }

    fun isActivityGone() = activity.isFinishing || activity.isDestroyed

    /**
     * 是否为 104 或者 106 模板
     */
    fun isCategory104Or106(): Boolean {
        // A null template gives false through the safe calls.
        return templateItem?.category == 104 || templateItem?.category == 106
    }

    fun isCategory103To106(): Boolean {
        // Returns true only for 103, 104 or 106; a null template gives false.
        return templateItem?.category == 104 || templateItem?.category == 106 || templateItem?.category == 103
    }

}
