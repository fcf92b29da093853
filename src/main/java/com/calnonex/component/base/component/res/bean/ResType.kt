package com.calnonex.component.base.component.res.bean

/**
 * The kinds of downloadable resource; [id] is the resource type sent to the resource server and
 * the folder the downloads of that kind go to.
 */
enum class ResType(val id: Int) {
    FILTER(1),
    FONT(2),
    MULTIEXP(3),
    SPLITCOLORS(4),
    SKY_FILTER(5)
}
