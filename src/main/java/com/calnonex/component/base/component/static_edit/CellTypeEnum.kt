package com.calnonex.component.base.component.static_edit

/**
 * The kinds of cell view in a static template; [viewType] is the value a cell view carries.
 */
enum class CellTypeEnum(val viewType: String) {
    FRONT("front"),
    BG("bg"),
    FLOAT("float"),
    COPY("copy"),
    STATIC("static"),
    DYTEXT("dyText")
}
