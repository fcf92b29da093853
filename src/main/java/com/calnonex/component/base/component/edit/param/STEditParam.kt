/*
 * Holds the inputs for an edit on one input bitmap. The constructor supplies the bitmap, Context,
 * optional task id and layer id that IBmpEditParam requires. The body adds settable type, name,
 * face-attribute, combination, style and cloud-algorithm options with defaults.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.BaseGlobals

class STEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    var stType = ""
    var stName = ""
    var gender = ""
    var age = ""
    var emotion = ""
    var effectType = ""
    var isGlobalCartoon = true
    var modId = ""
    var combinationParams = ""
    var combinationMaskPath = ""
    var combinationSourcePath = ""
    /**
     * Starts from the shared default in BaseGlobals rather than a literal, so changing that
     * constant changes every new instance.
     */
    var maskColor: Int = BaseGlobals.DEFAULT_MASK_COLOR
    var cloudalgoPath = ""
    var style = ""
    var ratio = ""
    /**
     * Nullable but defaulting to true, so null only appears if a caller assigns it.
     */
    var synchronize: Boolean? = true
    var ifAgeParse = false
    var ifBarbieFace = false
    var isCombinationSegment = false
    var needFace: Boolean = false
    var cloudalgoParams: String? = null
}
