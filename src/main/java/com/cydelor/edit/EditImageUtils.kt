/*
 * Extension functions that update a StaticElement's local paths. One stores a video thumbnail made
 * from the effect path. The other two replace the effect or target path with a JPEG copy and
 * return whether a new path was produced.
 */
package com.cydelor.edit

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.other.BitmapCompressTool
import com.cydelor.base.other.VideoThumbUtil
import com.calnonex.component.base.ComponentFactory

fun StaticElement.resolveVideoThumb(context: Context): String {
    // A null thumbnail becomes an empty string, which is still stored and returned.
    return VideoThumbUtil.createThumb(context, this.localImageEffectPath).orEmpty().also { this.localVideoThumbPath = it }
}

fun StaticElement.compressEffect(context: Context): Boolean {
    // On null the also block is skipped, so the old path is kept and false is returned.
    return compressImageAndUpdate(context, this.localImageEffectPath)?.also {
        this.localImageEffectPath = it
    } != null
}

fun StaticElement.compressTarget(context: Context): Boolean {
    return compressImageAndUpdate(context, this.localImageTargetPath)?.also {
        this.localImageTargetPath = it
    } != null
}

// Compresses the image to JPEG sized by the current layer count; null when compression gave no path.
private fun compressImageAndUpdate(context: Context, path: String?): String? {
    // The !! throws if no static edit component is registered.
    val targetSize = BitmapCompressTool.getTargetSize(ComponentFactory.getInstance().staticEditComponent!!.getLayerCount())
    val newPath =
        BitmapCompressTool.compressImage(path, Bitmap.CompressFormat.JPEG, 85, targetSize, true) ?: ""
    if (newPath.isEmpty()) return null
    return newPath
}
