/*
 * Raw image bytes with a width, height and format code, made Java-serializable.
 */
package com.lanrovo.videobase.bean

import java.io.Serializable

class SegmentImage(
    val data: ByteArray = ByteArray(0),
    val width: Int = 0,
    val height: Int = 0,
    val format: Int = 2050
) : Serializable {
    /**
     * The pixel count times scale, truncated to Int; for example, 100 by 50 at 0.5 gives 2500.
     */
    fun scaledArea(scale: Float = 1f) = (width * height * scale).toInt()

    override fun toString(): String {
        return "SegmentImage(data=${data.size}, width=$width, height=$height)"
    }

    companion object {
        private const val serialVersionUID = -1L
    }
}
