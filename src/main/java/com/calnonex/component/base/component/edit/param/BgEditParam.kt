/*
 * Bundles a bitmap, context, nullable task uid and layer id with an optional segment bitmap.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class BgEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * Null until a caller assigns it.
     */
    var segmentBitmap: Bitmap? = null
}
