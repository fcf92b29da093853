package com.calnonex.component.base.component.static_edit

/**
 * Whether a float layer's source lies above or below the media layer.
 */
enum class FloatSourceType {
    ABOVE,
    BELOW
}
