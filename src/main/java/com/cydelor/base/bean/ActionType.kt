package com.cydelor.base.bean

/**
 * What a template's media slot takes. A layer keeps the lowest value of its actions, so FACE wins
 * over SKY, BODY, CUTOUT, EDIT, PHOTO, VIDEO and NONE; values below PHOTO carry their own icon level.
 */
enum class ActionType(val value: Int) {
    FACE(1),
    SKY(2),
    BODY(3),
    CUTOUT(4),
    EDIT(5),
    PHOTO(6),
    VIDEO(7),
    NONE(8);

    companion object {
        @JvmStatic
        fun from(name: String?): ActionType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NONE
    }
}
