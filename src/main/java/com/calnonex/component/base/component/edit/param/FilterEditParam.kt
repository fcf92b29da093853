/*
 * Bundles the shared edit inputs with a filter path, decrypt flag, strength, optional ViewGroup
 * and optional front bitmap.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup

class FilterEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * By default the path is empty, decryption is on and strength is 0.
     */
    var path: String = ""
    var needDecrypt: Boolean = true
    var filterStrength: Float = 0f
    /**
     * Both stay null until a caller assigns them.
     */
    var onePixelGroup: ViewGroup? = null
    var frontBmp: Bitmap? = null
}
