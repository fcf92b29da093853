/*
 * Lists the animation kinds, each tied to the lowercase string that names it, such as
 * "translate_x" for TRANSLATE_X, so a lookup by typeValue turns text into a constant.
 */
package com.calnonex.text.component.model

/**
 * 申明动画类型
 */
enum class AnimatorType(val typeValue: String) {
    KERNING("kerning"),
    BLINK("blink"),
    SCALE("scale"),
    FADE("fade"),
    TRANSLATE("translate"),
    TRANSLATE_Y("translate_y"),
    TRANSLATE_X("translate_x"),
    CLIP("clip"),
    NOTHING("nothing"),

    MOVE_TO_X("move_to_x"),
    MOVE_TO_Y("move_to_y"),
    ELEVATION("elevation"),
    RADIUS("radius"),
    SCALE_X("scale_x"),
    SCALE_Y("scale_y"),
    ROTATE("rotate")
}
