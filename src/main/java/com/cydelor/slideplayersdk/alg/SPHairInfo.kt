package com.cydelor.slideplayersdk.alg

/**
 * The hair mask found in a layer's image: its size, the mask bytes and the hair's rect.
 */
class SPHairInfo {
    var width: Int = 0
    var height: Int = 0
    var mask: ByteArray? = null
    var hairRect: FloatArray? = null

    override fun toString(): String {
        return "SPHairInfo(width=$width, height=$height)"
    }
}
