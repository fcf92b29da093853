package com.calnonex.component.base.component.stroke

/**
 * The outline styles of a layer; [value] is the style's code in saved stroke results.
 */
enum class StrokeType(val value: Int) {
    NONE(0),
    DEFAULT(1),
    S01(2),
    S02(3),
    S03(4)
}
