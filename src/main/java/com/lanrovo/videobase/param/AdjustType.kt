/*
 * Lists the adjustable image properties, each with a sub-type code and the min and max strength
 * that AdjustParam uses for its percentage.
 */
package com.lanrovo.videobase.param

enum class AdjustType(val subType: Int, val minValue: Int, val maxValue: Int) {
    BRIGHTNESS(0, -50, 50),
    CONTRAST(1, -50, 50),
    SATURATION(4, -50, 50),
    HUE(7, -50, 50),
    TEMPERATURE(3, -50, 50),
    VIGNETTE(2, 0, 100),
    SHADOW(6, 0, 100),
    TEXTURE(8, 0, 100),
    BLUR(10, 0, 100)
}
