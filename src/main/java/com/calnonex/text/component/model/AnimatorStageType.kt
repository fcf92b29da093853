package com.calnonex.text.component.model

/**
 * NONE means no animation at all and is separate from EDIT.
 */
enum class AnimatorStageType {
    //入场动画
    ENTER,
    //入场 持续动画
    CONTINUOUS,
    //出场动画
    OUT,
    //编辑
    EDIT,
    //无动画
    NONE,
}
