package com.cydelor.base.bean

/**
 * What a template's media slot takes. A layer keeps the lowest value of its actions, so FACE wins
 * over EDIT, PHOTO, VIDEO and NONE; values below PHOTO carry their own icon level.
 */
enum class ActionType(val value: Int) {
    FACE(1),
    EDIT(2),
    PHOTO(3),
    VIDEO(4),
    NONE(5);

    companion object {
        @JvmStatic
        fun from(name: String?): ActionType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NONE
    }
}
