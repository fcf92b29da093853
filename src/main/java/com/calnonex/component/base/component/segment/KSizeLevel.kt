package com.calnonex.component.base.component.segment

/**
 * How strongly a cut-out's edge is smoothed; [id] is the level's number in templates and configs.
 */
enum class KSizeLevel(val id: Int) {
    NONE(0),
    LOW(1),
    MIDDLE(2),
    HIGH(3)
}
