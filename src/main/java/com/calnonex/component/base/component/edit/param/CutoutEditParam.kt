/*
 * Bundles the shared edit inputs with an optional mask and two mask-related settings, whose
 * defaults come from BaseGlobals and KSizeLevel.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.segment.KSizeLevel

class CutoutEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * Null until a caller assigns a mask.
     */
    var maskBitmap: Bitmap? = null
    var maskColor: Int = BaseGlobals.defaultMaskColor
    /**
     * NONE unless a caller picks another level.
     */
    var kSizeLevel: KSizeLevel = KSizeLevel.NONE
}
