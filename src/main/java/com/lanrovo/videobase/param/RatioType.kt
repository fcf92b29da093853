/*
 * Maps crop aspect choices to width-over-height floats. RATIO_ORIGIN holds -1, which no positive
 * ratio can equal.
 */
package com.lanrovo.videobase.param

enum class RatioType(val value: Float) {
    RATIO_ORIGIN(-1f),
    RATIO_1_1(1f),
    RATIO_2_1(2f),
    RATIO_2_3(2f / 3f),
    RATIO_3_2(3f / 2f),
    RATIO_3_4(3f / 4f),
    RATIO_4_3(4f / 3f),
    RATIO_9_16(9f / 16f),
    RATIO_16_9(16f / 9f),
    RATIO_191_1(1.91f)
}
