/*
 * Saves the referenced original bitmap as a timestamped PNG under thumbPath and stores that path
 * in the layer's p2Path.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.param.LayerEditParam
import kotlin.jvm.internal.Ref

internal fun StaticEditComponent.saveP2Thumb(
    takeEffectTag: String,
    thumbPath: String,
    originalBitmapRef: Ref.ObjectRef<Bitmap>,
    layEditParam: LayerEditParam,
) {
    LogUtil.log("edit_param", "save $takeEffectTag valid_p2 isFromMyStory?=${config?.isFromMyStory}")
    val p2JobPath = "${thumbPath}thumb_valid_p2_${System.currentTimeMillis()}.png"
    // p2Path is still set when the ref is null and nothing is written.
    originalBitmapRef.element?.let { saveBitmapFile(it, p2JobPath) }
    layEditParam.p2Path = p2JobPath
}
