/*
 * Saves a scaled thumbnail as a timestamped PNG under thumbPath, stores that path in the layer's
 * p2_1Path, then recycles the bitmap, so callers must not use it afterward.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.param.LayerEditParam

internal fun StaticEditComponent.saveP21Thumb(
    takeEffectTag: String,
    thumbPath: String,
    scaledThumbBitmap: Bitmap,
    layerEditParam: LayerEditParam,
) {
    LogUtil.log("edit_param", "save $takeEffectTag valid_p2_1 isFromMyStory?=${config?.isFromMyStory}")
    // thumbPath is joined without a separator, so it must end with one.
    val p2_1JobPath = "${thumbPath}thumb_valid_p2_1_${System.currentTimeMillis()}.png"
    saveBitmapFile(scaledThumbBitmap, p2_1JobPath)
    layerEditParam.p2_1Path = p2_1JobPath
    LogUtil.log("edit_param", "save p2_1Job：$p2_1JobPath")
    BitmapUtils.recycleBitmap(scaledThumbBitmap)
}
