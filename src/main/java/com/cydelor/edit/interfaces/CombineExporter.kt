package com.cydelor.edit.interfaces

import android.graphics.Point
import android.widget.ImageView

/** An export source for the save screen: shows its first frame, exports, and reports its size. */
interface CombineExporter {
    fun showFirstFrame(imageView: ImageView)

    fun export(onExporting: (Int) -> Unit, onExportDone: (String?) -> Unit)

    fun getVideoResolution(): Point

    /** True when the back press was taken (an export was cancelled). */
    fun onBackPressed(): Boolean
}
