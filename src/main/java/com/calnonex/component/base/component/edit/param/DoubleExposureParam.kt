/*
 * Bundles the shared edit inputs with an optional mask, strength, filter path and a nullable
 * matrix.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class DoubleExposureParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * The mask and strength stay null until set, and filterPath starts empty.
     */
    var maskBitmap: Bitmap? = null
    var strength: Float? = null
    var filterPath: String = ""
    // 3x3 identity matrix by default
    var mat: FloatArray? = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
}
