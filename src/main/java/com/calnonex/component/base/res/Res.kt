package com.calnonex.component.base.res

/**
 * A makeup resource applied to a layer: its name and folder.
 */
data class Res(
    var name: String = "",
    var path: String = ""
)
