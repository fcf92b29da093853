/*
 * Bundles the shared edit inputs with a required mask bitmap and adjustable bokeh settings.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentView

class BokehEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    var maskBitmap: Bitmap,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * Starts as DISK, with level at 0, until a caller changes them.
     */
    var bokehType = FaceSegmentView.BokehType.DISK
    var level = 0
}
