/*
 * Saves the referenced mask bitmap to the path getThumbMaskPath derives from it, unless a file
 * already exists there.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.staticedit.StaticEditComponent
import java.io.File
import kotlin.jvm.internal.Ref

internal fun StaticEditComponent.saveMaskIfMissing(
    imageMaskBitmap: Ref.ObjectRef<Bitmap>,
) {
    // Throws if the ref holds null.
    val maskPath = getThumbMaskPath(imageMaskBitmap.element!!)
    val maskFile = File(maskPath)
    if (!maskFile.exists()) {
        saveBitmapFile(imageMaskBitmap.element!!, maskPath)
    }
}
