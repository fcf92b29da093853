package com.calnonex.sticker.component

/**
 * The handle icons a sticker draws on its frame.
 */
enum class BitmapSourceType {
    DELETE,
    COPY,
    RESIZE
}
