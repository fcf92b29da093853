/*
 * Bundles the shared edit inputs with a single boolean switch.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class FaceCartoonPicEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * Stays true unless a caller sets it to false.
     */
    var faceCartoonPicGlobal = true
}
