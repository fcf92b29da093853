package com.calnonex.text.component.model

/**
 * Stored in AnimatorInfo.contentType, where null means no content type is set.
 */
enum class AnimatorContentType {
    //字母
    ALPHABET,
    //单词
    WORD,
    //行
    LINE,
    //整个文本内容
    WHOLE_TEXT,
    //异形背景
    BACKGROUND,
}
