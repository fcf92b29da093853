package com.calnonex.component.base.component.edit.param

/**
 * A flip: left-right (mirror) or top-bottom.
 */
enum class FlipType {
    LR,
    TB
}
