/*
 * Loads the stroke image named by the view's staticElement, or returns null when no stroke path is
 * set.
 */
package com.calnonex.component.staticedit.view

import android.graphics.Bitmap
import android.util.Log

import com.calnonex.component.staticedit.StaticModelUtil

class ConfigEditableMediaStrokeBmpJob(private val view: StaticModelCellView) {

    /**
     * 边框的Bit图，不一定有
     */
    operator fun invoke(): Bitmap? {
        // staticElement must be non-null here or the !! throws; a null or empty path returns null
        // without loading.
        return if (view.staticElement!!.strokeImgPath != null && view.staticElement!!.strokeImgPath!!.isNotEmpty()) {
            Log.d("edit_param", "staticElement stroke path :" + view.staticElement!!.strokeImgPath);
            StaticModelUtil.loadBitmap(view.context, view.staticElement!!.strokeImgPath)
        } else null
    }
}
