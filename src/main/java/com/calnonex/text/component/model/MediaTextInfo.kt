/*
 * Turns a text effect description into a MediaTextInfo that holds normalized display settings and
 * animation timelines. The context-based from reads the effect file, optionally decrypting it,
 * parses the JSON into a TextEffect, then hands off to the TextEffect overload. That overload
 * copies each field and fills in defaults: gravities are lowercased, colors get a leading '#',
 * paint style falls back to fill, and rotation is scaled. Each of the three animator groups
 * becomes a OneDynamicAnimation whose per-content lists are built by parseAnimatorsInfo. The
 * interpolator resolution there depends on API level, with named cubic Bezier curves tried first
 * on Lollipop and later.
 */
package com.calnonex.text.component.model

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.base.utils.json.ConvertUtils
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator as CubicBezierInterpolator
import java.util.ArrayList
import java.util.Locale
import kotlin.math.PI

/**
 * The private constructor means both from overloads are the only way to get an instance.
 */
class MediaTextInfo private constructor() {
    companion object {
        fun from(context: Context, effectPath: String, needDecrypt: Boolean): MediaTextInfo? {
            // Replacing "//" works left to right without overlap, so "a//b" becomes "a/b" but
            // "a///b" becomes "a//b"; unreadable or missing content ends the load with null.
            val content = FileUtils.readFileContent(context, effectPath.replace("//", "/"), needDecrypt) ?: return null
            // A JSON string that cannot be mapped to TextEffect also yields null rather than a
            // partly filled object.
            val textConfig = ConvertUtils.fromJson(content, TextEffect::class.java) ?: return null
            return from(textConfig)
        }

        fun from(effect: TextEffect): MediaTextInfo {
            return MediaTextInfo().apply {
                type = effect.type
                // A null or unrecognized loop mode string ends up as ONCE.
                loopMode = getLoopMode(effect.loopMode)
                remainDuration = effect.remainDuration
                mediaType = effect.mediaType
                renderClassName = effect.renderClassName
                category = effect.category
                text = effect.text ?: ""
                // Lowercasing with Locale.US keeps the result the same on devices whose default
                // locale changes letter case, such as Turkish; a null gravity stays null.
                viewXGravity = effect.viewXGravity?.lowercase(Locale.US)
                viewYGravity = effect.viewYGravity?.lowercase(Locale.US)
                viewWidth = effect.viewWidth
                viewHeight = effect.viewHeight
                textFont = effect.textFont
                // Unlike the view gravities, a missing text gravity is replaced with "center", so
                // this field is never null.
                textGravity = effect.textGravity?.lowercase(Locale.US) ?: "center"
                textSize = effect.textSize.toFloat()
                // Every color goes through verifyColor, so all color fields hold strings starting
                // with '#'.
                firstColor = verifyColor(effect.firstColor)
                secondColor = verifyColor(effect.secondColor)
                thirdColor = verifyColor(effect.thirdColor)
                shadowColor = verifyColor(effect.shadowColor)
                backgroundLineColor = verifyColor(effect.backgroundLineColor)
                // Both a null and an empty paint style become "fill".
                paintStyle = effect.paintStyle?.let {
                    if (it.isEmpty()) "fill" else it
                } ?: "fill"
                outlineWidth = effect.outlineWidth
                shadowOffset = effect.shadowOffset
                padding = effect.padding
                backgroundMarginLeft = effect.backgroundMarginLeft
                backgroundMarginTop = effect.backgroundMarginTop
                backgroundMarginRight = effect.backgroundMarginRight
                backgroundMarginBottom = effect.backgroundMarginBottom
                lineHeightMultiple = effect.lineHeightMultiple
                // The source field kerningBonus is what feeds letter spacing.
                textLetterSpacing = effect.kerningBonus
                blending = effect.blending
                isBlur = effect.isBlur
                defaultAlpha = effect.defaultAlpha
                // NaN becomes 0; any other value is multiplied by 10π, e.g. 0.05 * 10 * 3.14159 ≈
                // 1.571.
                rotation = if (effect.rotation.isNaN()) 0f else effect.rotation * 10 * PI.toFloat()
                // Each group is converted on its own, so any of the three may be null while the
                // others are set.
                inAnimators = parseAnimators(effect.inAnimators)
                outAnimators = parseAnimators(effect.outAnimators)
                continuousAnimators = parseAnimators(effect.continuousAnimators)
            }
        }

        /**
         * Delays are copied onto the animation before the lists are built, because each
         * parseAnimatorsInfo call reads its delay back from the animation.
         */
        private fun parseAnimators(textAnimators: TextAnimators?): OneDynamicAnimation? {
            if (textAnimators == null) {
                return null
            }

            val animation = OneDynamicAnimation()
            animation.alphabetDelay = textAnimators.alphabetDelay
            animation.wordDelay = textAnimators.wordDelay
            animation.lineDelay = textAnimators.lineDelay
            // The source flag is an integer, and only the value 1 turns shuffling on.
            animation.isShuffleCharsDelays = textAnimators.shuffleCharsDelays == 1
            animation.backgroundDelay = textAnimators.backgroundDelay
            animation.wholeDelay = textAnimators.wholeDelay
            // Each list is paired with its own delay and content type, for example alphaAnimators
            // with alphabetDelay and ALPHABET.
            animation.wordAnimators = parseAnimatorsInfo(textAnimators.wordAnimators, animation.wordDelay, AnimatorContentType.WORD)
            animation.lineAnimators = parseAnimatorsInfo(textAnimators.lineAnimators, animation.lineDelay, AnimatorContentType.LINE)
            animation.alphaAnimators = parseAnimatorsInfo(textAnimators.alphaAnimators, animation.alphabetDelay, AnimatorContentType.ALPHABET)
            animation.backgroundAnimators = parseAnimatorsInfo(textAnimators.backgroundAnimators, animation.backgroundDelay, AnimatorContentType.BACKGROUND)
            animation.wholeAnimators = parseAnimatorsInfo(textAnimators.wholeAnimators, animation.wholeDelay, AnimatorContentType.WHOLE_TEXT)
            return animation
        }

        /**
         * Returns null, not an empty list, when the input is null or empty, so an empty JSON array
         * reads the same as a missing one.
         */
        private fun parseAnimatorsInfo(
            textAnimators: List<TextAnimatorInfo>?,
            delayTime: Long,
            type: AnimatorContentType
        ): List<com.calnonex.text.component.model.AnimatorInfo>? {
            if (textAnimators == null || textAnimators.isEmpty()) {
                return null
            }

            val list = ArrayList<AnimatorInfo>()
            textAnimators.forEach {
                val animatorInfo = AnimatorInfo()
                animatorInfo.contentType = type
                animatorInfo.animatorType = it.type
                animatorInfo.duration = it.duration
                // Every entry in the list receives the same group delay, while its own startTime
                // is kept in a separate field.
                animatorInfo.delay = delayTime
                animatorInfo.startTime = it.startTime
                // As with shuffling, only 1 sets reverse; any other number, including 0, leaves it
                // false.
                animatorInfo.isReverse = it.reverse == 1
                animatorInfo.startValue = it.from
                animatorInfo.endValue = it.to
                animatorInfo.blinks = it.blinks
                // The raw direction is compared against each enum's value, and anything that does
                // not match becomes NONE.
                animatorInfo.direction = when (it.direction) {
                    AnimationDirectionType.TOP_TO_BOTTOM.value -> AnimationDirectionType.TOP_TO_BOTTOM
                    AnimationDirectionType.BOTTOM_TO_TOP.value -> AnimationDirectionType.BOTTOM_TO_TOP
                    AnimationDirectionType.RIGHT_TO_LEFT.value -> AnimationDirectionType.RIGHT_TO_LEFT
                    AnimationDirectionType.LEFT_TO_RIGHT.value -> AnimationDirectionType.LEFT_TO_RIGHT
                    AnimationDirectionType.CENTER_TO_TOP_AND_BOTTOM.value -> AnimationDirectionType.CENTER_TO_TOP_AND_BOTTOM
                    AnimationDirectionType.CENTER_TO_LEFT_AND_RIGHT.value -> AnimationDirectionType.CENTER_TO_LEFT_AND_RIGHT
                    else -> AnimationDirectionType.NONE
                }
                // PathInterpolator needs API 21, so older devices get only the framework
                // interpolators. The type name is lowercased first, and a missing interpolator
                // passes null through.
                animatorInfo.interpolator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    parseInterpolator(it.interpolator?.type?.lowercase(Locale.US), it)
                } else {
                    parseInterpolatorKitkat(it.interpolator?.type?.lowercase(Locale.US), it)
                }
                animatorInfo.includeParentDelay = it.includeParentDelay
                list.add(animatorInfo)
            }

            return list
        }

        private fun parseInterpolator(type: String?, textAnimatorInfo: TextAnimatorInfo): Interpolator {
            // Each branch compares against the lowercase form of its name because the incoming
            // type is already lowercased, e.g. "CubicInOut" becomes "cubicinout" and matches the
            // first branch.
            return when (type) {
                "cubicInOut".lowercase(Locale.US) -> {
                    // The four arguments are the two control points (x1, y1, x2, y2);
                    // PathInterpolator fixes the curve's ends at (0,0) and (1,1).
                    CubicBezierInterpolator(0.645f, 0.045f, 0.355f, 1f)
                }

                "cubicIn".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.550f, 0.055f, 0.675f, 0.190f)
                }

                "cubicOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.215f, 0.610f, 0.355f, 1.000f)
                }

                "expIn".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.950f, 0.050f, 0.795f, 0.035f)
                }

                "expOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.190f, 1.000f, 0.220f, 1.000f)
                }

                "linear25expOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.250f, 0.250f, 0.000f, 1.000f)
                }

                "linear50expOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.500f, 0.500f, 0.000f, 1.000f)
                }

                "flatIn25expOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.250f, 0.000f, 0.000f, 1.000f)
                }

                "flatIn50expOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.500f, 0.000f, 0.000f, 1.000f)
                }

                "flatInExpOutOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.750f, 0.000f, 0.000f, 1.000f)
                }

                "easeInOutQuint".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.860f, 0.000f, 0.070f, 1.000f)
                }

                "fastInSuperfastOut1".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.000f, 0.500f, 1.000f, 0.000f)
                }

                "fastInSuperfastOut1Invert".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.500f, 0.000f, 0.000f, 1.000f)
                }

                "slowInExpOut".lowercase(Locale.US) -> {
                    CubicBezierInterpolator(0.750f, 0.250f, 0.000f, 1.000f)
                }

                "path" -> {
                    val interpolator = textAnimatorInfo.interpolator!!
                    CubicBezierInterpolator(
                        interpolator.x1,
                        interpolator.y1,
                        interpolator.x2,
                        interpolator.y2
                    )
                }

                else -> {
                    // Names not listed here, including null, get the same mapping used below
                    // Lollipop.
                    parseInterpolatorKitkat(type, textAnimatorInfo)
                }
            }
        }

        private fun parseInterpolatorKitkat(type: String?, textAnimatorInfo: TextAnimatorInfo): Interpolator {
            // A missing interpolator, or a missing factor, gives a factor of 1.
            val factor = textAnimatorInfo.interpolator?.factor ?: 1f
            // Null or unknown names fall back to linear, and accelerateDecelerate ignores the
            // factor.
            return when (type) {
                "linear" -> LinearInterpolator()
                "overshoot" -> OvershootInterpolator(factor)
                "anticipate" -> AnticipateInterpolator(factor)
                "anticipateOvershoot".lowercase(Locale.US) -> AnticipateOvershootInterpolator(factor)
                "accelerateDecelerate".lowercase(Locale.US) -> AccelerateDecelerateInterpolator()
                "decelerate" -> DecelerateInterpolator(factor)
                "accelerate" -> AccelerateInterpolator(factor)
                else -> LinearInterpolator()
            }
        }

        /**
         * Compares the raw string with each enum's value without lowercasing, so a value differing
         * only in case falls through to ONCE.
         */
        private fun getLoopMode(loopMode: String?): LOOPMODE {
            return when (loopMode) {
                LOOPMODE.INFINITE.value -> {
                    LOOPMODE.INFINITE
                }

                LOOPMODE.ALWAYSTAY.value -> {
                    LOOPMODE.ALWAYSTAY
                }

                else -> {
                    LOOPMODE.ONCE
                }

            }
        }

        /**
         * Scales a fraction by the screen width in pixels, e.g. "0.1" on a 1080 px wide screen
         * gives 108; a non-numeric string throws NumberFormatException from toFloat.
         */
        private fun parseTextSize(textSize: String): Float {
            val size = textSize.toFloat()
            return Resources.getSystem().displayMetrics.widthPixels * size
        }

        /**
         * A null or empty color gives black "#000000", and "ff0000" becomes "#ff0000". The hex
         * digits themselves are not checked.
         */
        private fun verifyColor(color: String?): String {
            val defaultColor = "#000000"
            if (color.isNullOrEmpty()) return defaultColor
            if (!color.startsWith('#')) return "#$color"
            return color
        }
    }

    /**
     * from assigns every property below, so these initial values are always replaced on any
     * instance it returns.
     */
    var blending: String? = null
    var type: String? = null
    /**
     * Never null; a missing source text becomes an empty string.
     */
    var text: String = ""
    var loopMode: com.calnonex.text.component.model.LOOPMODE = com.calnonex.text.component.model.LOOPMODE.ONCE
    var remainDuration: Long = 1500
    var mediaType: String? = null
    var renderClassName: String? = null
    var category: String? = null
    var viewXGravity: String? = null
    var viewYGravity: String? = null
    var viewWidth: String = "wrap"
    var viewHeight: String = "wrap"
    var textFont: String? = null
    /**
     * Always lowercase, or "center" when the source has none.
     */
    var textGravity: String = "center"
    var textSize: Float = 0f
    var textLetterSpacing: Float = 0f
    /**
     * Holds the already scaled value, 0 when the source was NaN.
     */
    var rotation: Float = 0f
    /**
     * All four text colors, like the shadow and background line colors, start with '#' after
     * verifyColor.
     */
    var firstColor: String = "#000000"
    var secondColor: String = "#000000"
    var thirdColor: String = "#000000"
    var shadowColor: String = "#000000"
    var padding: Float = 0.05f
    var shadowOffset: Float = 0f
    var outlineWidth: Float = 0.04f
    /**
     * Never empty: both missing and empty source values become "fill".
     */
    var paintStyle: String = "fill"
    var lineHeightMultiple: Float = 1f
    var backgroundLineColor: String = "#000000"
    var backgroundMarginLeft: Float = 0f
    var backgroundMarginTop: Float = 0f
    var backgroundMarginRight: Float = 0f
    var backgroundMarginBottom: Float = 0f
    var defaultAlpha: Float = 1.0f
    var isBlur: Boolean = false
    /**
     * Null when the effect has no matching animator group; otherwise each content list inside may
     * still be null.
     */
    var inAnimators: OneDynamicAnimation? = null
    var outAnimators: OneDynamicAnimation? = null
    var continuousAnimators: OneDynamicAnimation? = null
}
