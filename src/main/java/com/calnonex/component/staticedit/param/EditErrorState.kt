package com.calnonex.component.staticedit.param

/**
 * Why a bitmap edit could not start.
 */
enum class EditErrorState {
    SOURCE_BITMAP_ERROR,
    ONE_PIXEL_VIEW_GROUP_NULL
}
