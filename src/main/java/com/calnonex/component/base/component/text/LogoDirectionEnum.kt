package com.calnonex.component.base.component.text

/**
 * Where a text's logo sits; [location] is the value a text config carries.
 */
enum class LogoDirectionEnum(val location: String) {
    LEFT("left"),
    RIGHT("right"),
    TOP("top"),
    BOTTOM("bottom")
}
