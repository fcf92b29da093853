package com.cydelor.slideplayersdk.param

import android.graphics.RectF

/**
 * A video that replaces a template layer's media: the layer it shows in (showLayerId, resPathId),
 * the video file, the template image it stands for, its time span in ms and the crop of the
 * video taken into the layer (fractions).
 */
class SPVideoParam {
    var showLayerId: Int = 0
    var resPathId: String? = null
    var resPath: String? = null
    var tplImgPath: String? = null
    var startTime: Float = 0f
    var totalTime: Float = 0f
    var replaceCropRect: RectF? = null

    // The segmented-video layer the frames are drawn into.
    var layerId: Int = 0
    var resId: Int = 0
    var path: String? = null
    var duration: Float = 0f
    var drawArea: RectF? = null

    override fun toString(): String {
        return "SPVideoParam(showLayerId=$showLayerId, resPathId=$resPathId, resPath=$resPath, startTime=$startTime, totalTime=$totalTime, replaceCropRect=$replaceCropRect)"
    }
}
