/*
 * Groups one dynamic animation's animator lists by the content they act on (letters, words, lines,
 * whole text and background), each paired with its own delay.
 */
package com.calnonex.text.component.model

/**
 * Every list is nullable and starts null, so readers must treat a null list as having no
 * animators.
 */
class OneDynamicAnimation {

    /**
     * delay
     */
    var alphabetDelay: Long = 0L

    /**
     * 字母动画列表
     */
    var alphaAnimators: List<AnimatorInfo>? = null

    /**
     * delay
     */
    var wordDelay: Long = 0L

    /**
     * 单词动画列表
     */
    var wordAnimators: List<AnimatorInfo>? = null

    /**
     * delay
     */
    var lineDelay: Long = 0L

    /**
     * 行动画列表
     */
    var lineAnimators: List<AnimatorInfo>? = null

    /**
     * delay
     */
    var wholeDelay: Long = 0L

    /**
     * 整个文本内容动画列表
     */
    var wholeAnimators: List<AnimatorInfo>? = null
    /**
     * delay
     */
    var backgroundDelay: Long = 0L
    /**
     * 异形背景动画列表
     */
    var backgroundAnimators: List<AnimatorInfo>? = null

    /**
     * 字符延迟是否需要打乱
     */
    var isShuffleCharsDelays = false
}
