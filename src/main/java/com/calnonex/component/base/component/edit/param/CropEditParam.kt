/*
 * Bundles only the four shared edit inputs that IBmpEditParam requires, adding no fields of its
 * own.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class CropEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
}
