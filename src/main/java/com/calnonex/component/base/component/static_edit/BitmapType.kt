package com.calnonex.component.base.component.static_edit

/**
 * Which bitmap of a layer an update replaces.
 */
enum class BitmapType {
    FRONT,
    BG,
    STROKE
}
