package com.calnonex.text.component.model

/**
 * What a touch on DynamicTextView is doing.
 */
enum class EventType {
    NONE,
    MOVE,
    DELETE,
    EDIT,
    SCALE
}
