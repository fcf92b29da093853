/*
 * Bundles the shared edit inputs with a single flip type.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class FlipEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    /**
     * Defaults to LR; FlipType resolves from this package because it is not imported.
     */
    var flipType = FlipType.LR
}
