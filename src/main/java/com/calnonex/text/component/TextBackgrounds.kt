package com.calnonex.text.component

/**
 * Handle icons of DynamicTextView's frame.
 */
object TextBackgrounds {
    val editIcon = R.drawable.text_handle_edit
    val deleteIcon = R.drawable.btn_cancel
    val scaleIcon = R.drawable.sticker_handle_scale
}
