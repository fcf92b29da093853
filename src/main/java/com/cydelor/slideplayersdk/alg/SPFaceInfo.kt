package com.cydelor.slideplayersdk.alg

/**
 * The face found in a layer's image, as the face tracker gives it.
 */
class SPFaceInfo {
    var faceCount: Int = 0
    var landmarks: FloatArray? = null
    var contourPoints: FloatArray? = null
    var points3d: FloatArray? = null
    var features: FloatArray? = null
    var eulerAngles: FloatArray? = null
    var faceRects: FloatArray? = null
    var transA: FloatArray? = null

    override fun toString(): String {
        return "SPFaceInfo(faceCount=$faceCount)"
    }
}
