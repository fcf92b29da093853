/*
 * Gives each effect category a priority band. The bands rise from SUIT through ADJUST and AE to
 * STICKER without overlapping.
 */
package com.lanrovo.videobase.param

enum class EffectPriority(val minValue: Int, val maxValue: Int) {
    SUIT(1, 1000),
    ADJUST(1001, 2000),
    AE(2012, 2012),
    STICKER(3000, 3000);
}
