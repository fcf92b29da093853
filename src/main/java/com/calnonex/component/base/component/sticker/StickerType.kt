/*
 * Lists the two sticker kinds a sticker view reports: bitmap or GIF.
 */
package com.calnonex.component.base.component.sticker

enum class StickerType {
    BITMAP,
    GIF
}
