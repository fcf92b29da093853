/*
 * Finds the image behind a layer's p2_1 and, in loadP2Bitmap, loads it and keeps it on the layer's
 * edit param. Both functions try the layer param's p2_1Path, then the edit param's per-layer path,
 * then the cell's local image when the path is empty or ends in .mp4 in any letter case.
 */
package com.calnonex.component.staticedit.extension

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.StaticModelUtil

import java.util.Locale

fun StaticEditComponent.loadP2Bitmap(appContext: Context, layerId: String): Bitmap? {
    val param = getEditParam().getLayerEditParam(layerId)
    if (param.p2_1 != null && !param.p2_1!!.isRecycled) {
        return param.p2_1
    } else {
        // A recycled bitmap is dropped so it gets loaded again below.
        param.p2_1 = null
    }

    val path = param.p2_1Path.takeIf { it.isNotEmpty() }
        ?: getEditParam().getP2_1Path(layerId)

    // Without a usable p2_1 path (none, or a video) fall back to the cell's local image
    val base = if (path.isNullOrEmpty() || path.lowercase(Locale.getDefault())
            .endsWith(".mp4")
    ) getCellViewViaLayerId(layerId)?.staticElement?.localImageTargetPath?.toString() else path

    if (!TextUtils.isEmpty(base)) {
        // The loaded bitmap is cached on the param, so later calls return it directly; a null load
        // caches nothing and the next call tries again.
        param.p2_1 = StaticModelUtil.loadBitmap(appContext, base)
        return param.p2_1
    }
    return null
}

fun StaticEditComponent.resolveP2Path(appContext: Context, layerId: String): String? {
    val path = getEditParam().getLayerEditParam(layerId).p2_1Path.takeIf { it.isNotEmpty() }
            ?: getEditParam().getP2_1Path(layerId)
    val base = if (path.isNullOrEmpty() || path.lowercase(Locale.getDefault())
                    .endsWith(".mp4")
    ) getCellViewViaLayerId(layerId)?.staticElement?.localImageTargetPath?.toString() else path
    if (!TextUtils.isEmpty(base)) {
        return base
    }
    return null
}
