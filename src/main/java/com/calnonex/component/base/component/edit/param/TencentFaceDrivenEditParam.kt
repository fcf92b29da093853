/*
 * Carries one bitmap plus the mod, project, template and ratio strings for a face-driven edit, all
 * starting empty.
 */
package com.calnonex.component.base.component.edit.param

import android.content.Context
import android.graphics.Bitmap

class TencentFaceDrivenEditParam(
    override var inputBitmap: Bitmap,
    override var context: Context,
    override var taskUid: String?,
    override var layerId: String
) : IBmpEditParam {
    var modId = ""
    var projectId = ""
    var templateId = ""
    var videoRatio = ""
}
