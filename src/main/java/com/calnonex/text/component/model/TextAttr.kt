package com.calnonex.text.component.model

/**
 * Position and draw state of one unit of animated text (a letter, a word or a line): where it
 * starts, where an animation has moved it, its box, alpha (fade, 0-255) and scale.
 */
class TextAttr(
    var startX: Float,
    var startY: Float,
    var charText: String,
    var indexOfWord: Int,
    var lineIndex: Int,
    var isSelected: Boolean,
    var x: Float,
    var y: Float,
    var contentType: AnimatorContentType
) {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
    var baseLine = 0f
    var fade = 255
    var scaleX = 1f
    var scaleY = 1f
    var scalePointX = 0f
    var scalePointY = 0f
    var textGravity = 0

    val width: Float
        get() = right - left

    val height: Float
        get() = bottom - top

    override fun toString(): String =
        "TextAttr(charText=$charText, lineIndex=$lineIndex, x=$x, y=$y, left=$left, top=$top, right=$right, bottom=$bottom)"
}
