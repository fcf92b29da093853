package com.cydelor.slideplayersdk.param

import android.graphics.Bitmap
import android.graphics.RectF
import com.cydelor.slideplayersdk.alg.SPFaceInfo
import com.cydelor.slideplayersdk.alg.SPHairInfo

/**
 * An image that replaces a template layer's media, by file (resPath) or by bitmap, with the crop
 * taken into the layer (fractions), the area it is drawn in and the face or hair found in it.
 */
class SPImageParam {
    var showLayerId: Int = 0
    var resPathId: String? = null
    var resPath: String? = null
    var replaceCropRect: RectF? = null
    var faceInfo: SPFaceInfo? = null
    var hairInfo: SPHairInfo? = null

    var bitmap: Bitmap? = null
    var drawArea: RectF? = null
    var layerId: Int = 0
    var resId: Int = 0

    override fun toString(): String {
        return "SPImageParam(showLayerId=$showLayerId, resPathId=$resPathId, resPath=$resPath, replaceCropRect=$replaceCropRect, layerId=$layerId, resId=$resId)"
    }
}
