/*
 * Maps text paint styles to their strings; OUT_FILL is stored as "outline".
 */
package com.calnonex.text.component.model

/**
 * 文字样式类型
 *
 */
enum class PaintStyleType(val typeValue: String) {
    OUTLINE_FILL("outline_fill"),
    FILL("fill"),
    OUT_FILL("outline")
}
