package com.calnonex.component.base.component.static_edit

/**
 * A replacement source for a float layer: the image path, the paths of the parts above and below
 * the media layer, and which of them it is.
 */
data class FloatSource(
    var aPath: String? = null,
    var abovePath: String? = null,
    var belowPath: String? = null,
    var sourceType: FloatSourceType = FloatSourceType.ABOVE
)
