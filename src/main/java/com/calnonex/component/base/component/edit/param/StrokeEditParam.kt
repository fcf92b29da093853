/*
 * Carries one bitmap plus the stroke settings: outline path, width, texture, colour, type, scale
 * and resource.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.calnonex.component.base.component.stroke.StrokeType

class StrokeEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {

    var outlinePath: String? = null
    /**
     * Nullable and defaulting to 0f, so readers must separate an unset width from zero.
     */
    var outWidth: Float? = 0f

    var strokeTexture: Bitmap? = null

    var strokeColor: Int = Color.WHITE

    /**
     * Starts as NONE, with a white 10f stroke ready once a type is chosen.
     */
    var strokeType: StrokeType = StrokeType.NONE

    var strokeWidth: Float = 10f

    var scale = 1.0f

    var selectedIndex: Int = 0

    var rootPath: String = ""

    var strokeRes = ""
}
