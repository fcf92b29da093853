/*
 * Holds the settings for one animation: the content it acts on, its start time, delay and
 * duration, loop count, the value range it runs between, its direction, interpolator and reverse
 * flag.
 */
package com.calnonex.text.component.model

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class AnimatorInfo {
    /**
     * 动画类型
     */
    var animatorType: String? = null
    /**
     * 回环次数
     */
    var blinks: Int = 0
    /**
     * 动画作用内容类型
     */
    var contentType:  AnimatorContentType?  = null
    /**
     * 时长
     */
    var duration: Long = 0L
    /**
     * 开始时间
     */
    var startTime: Long = 0L
    /**
     * 延迟时间
     */
    var delay: Long = 0L
    /**
     * 起始值
     */
    var startValue: Float = 0f
    /**
     * 终止值
     */
    var endValue: Float = 0f

    /**
     * 动画方向
     */
    var direction: AnimationDirectionType = AnimationDirectionType.NONE

    /**
     * 插值器，默认为线性插值器
     */
    var interpolator:Interpolator = LinearInterpolator()

    /**
     * 是否逆转
     */
    var isReverse: Boolean = false
    /**
     * Stored as an Int, unlike the Long timing fields above, and starts at 0.
     */
    var includeParentDelay = 0
}
