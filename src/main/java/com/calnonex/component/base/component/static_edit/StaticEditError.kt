/*
 * Error kinds for static edits, each built with a message string.
 */
package com.calnonex.component.base.component.static_edit

/**
 * msg has no val, so it is not a property and cannot be read back from a constant.
 */
enum class StaticEditError(msg: String){
    TASK_UID_ERROR("TASK UID  is Error!"),
    LAYER_ID_ERROR("Layer ID is Error!"),
    CELL_TYPE_ERROR("Action not suitable for this type cell view"),
    SOURCE_BMP_NULL("Action source bitmap is null"),
    RESULT_BMP_NULL("Action result is null")
}
