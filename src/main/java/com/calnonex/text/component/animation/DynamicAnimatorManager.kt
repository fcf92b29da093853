/*
 * Lays out animated text and renders it to a Canvas. From a MediaTextInfo and a StaticLayout it
 * builds TextAttr records for each line, word and letter, plus enter and exit AnimatorSets whose
 * ValueAnimators write offsets, alpha, scale and reveal rects into those records. setMediaInfo
 * must run first to configure the paint and store the animator descriptions; setStaticLayout then
 * rebuilds the records and both sets. The sets are never started: createFrame maps a time to a
 * lead-in, enter, hold or exit stage and moves each child by setting its play time, while draw
 * paints the current state onto a view's canvas. The records, the rect maps and the two paints are
 * the state shared between the animators that write it and the drawing code that reads it.
 */
package com.calnonex.text.component.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.Gravity
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.text.LogoDirectionEnum
import com.calnonex.text.component.model.AnimationDirectionType
import com.calnonex.text.component.model.AnimatorContentType
import com.calnonex.text.component.model.AnimatorInfo
import com.calnonex.text.component.model.AnimatorStageType
import com.calnonex.text.component.model.AnimatorType
import com.calnonex.text.component.model.LOOPMODE
import com.calnonex.text.component.model.MediaTextInfo
import com.calnonex.text.component.model.PaintStyleType
import com.calnonex.text.component.model.TextAttr
import com.calnonex.text.component.widget.DynamicTextView
import java.util.Collections
import java.util.Locale
import kotlin.math.max

/**
 * The context is only used to look up the typeface through the font delegate when the text paint
 * is configured.
 */
open class DynamicAnimatorManager(private var context: Context) {
    private val TAG = "DynamicAnimatorManager"


    /**
     * Total clip length in ms, set by setDuration; used by getTotalDuration and
     * getRemainingDuration when the loop mode is not INFINITE.
     */
    private var duration = 0L

    /**
     * Enter animator descriptions per content type. Each list is replaced only when the
     * MediaTextInfo supplies a non-null list; otherwise it keeps its earlier value, which starts
     * empty.
     */
    private var inWholeAnimators: List<AnimatorInfo>  = ArrayList()
    private var inLineAnimators: List<AnimatorInfo> = ArrayList()
    private var inWordAnimators: List<AnimatorInfo> = ArrayList()
    private var inAlphaAnimators: List<AnimatorInfo> = ArrayList()
    private var inBackgroundAnimators: List<AnimatorInfo> = ArrayList()


    /**
     * Letter records are the only ones drawn. Line, word and whole-text animators reach the screen
     * by writing fade, x and y into the letters that belong to them.
     */
    private var alphabetAttrs: List<TextAttr> = ArrayList()
    private var lineAttrs: List<TextAttr> = ArrayList()
    private var wordAttrs: List<TextAttr> = ArrayList()

    /**
     * Set only through setMediaInfo; the alignment property, getTotalHeight, configureTextPaint
     * and layout all throw UninitializedPropertyAccessException until then.
     */
    private lateinit var mediaInfo: MediaTextInfo
    /**
     * Both sets are replaced with new instances by buildAnimatorSets on every layout.
     */
    private var inAnimatorSet = AnimatorSet()
    private var outAnimatorSet = AnimatorSet()

    /**
     * Pivot for the rotation in drawText. It starts far to the right so that the first letter of a
     * line can only lower it; it is never reset here, so x only ever decreases across layouts.
     */
    private var topLeft = Point(99999, 99999)

    /**
     * Latest end time of any enter or exit animator, with a floor of 10 ms; both are written only
     * by buildAnimatorSets.
     */
    private var enterDuration = 0L
    private var exitDuration = 0L

    /**
     * Background rect per line index, built only when background enter animators exist; EDIT
     * drawing paints these as they are.
     */
    private var lineRects: MutableMap<Int, Rect> = linkedMapOf()

    //高亮的缓存
    private var highlightRects: MutableMap<Int, Rect> = linkedMapOf()

    /**
     * Reveal rect per line index, written by clip and background scale-X animators during the
     * ENTER stage; while it is non-empty, drawing clips each listed line to its rect.
     */
    private var clipRects: MutableMap<Int, Rect> = linkedMapOf()

    /**
     * Allocated once, at the width and height of the first createFrame call, and reused for every
     * later frame.
     */
    private var cacheBitmap: Bitmap? = null

    private var cacheCanvas: Canvas? = null

    /**
     * Applied to the offscreen canvas on every frame; getMatrix returns this same instance, so
     * callers change it in place.
     */
    private var matrix = Matrix()

    /**
     * Fills highlight rects; its color comes from backgroundLineColor, and background fade
     * animators change its alpha.
     */
    private var backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Configured by configureTextPaint. Drawing overwrites its alpha with each letter's fade, so
     * the alpha left on it after a draw is that of the last letter painted.
     */
    private var textPaint = TextPaint()
    /**
     * Set only through setStaticLayout; getLayoutWidth and line building need it.
     */
    private lateinit var staticLayout: StaticLayout

    /**
     * Supplies the logo bitmap, its scale, its side and the space reserved for it.
     */
    private var textView: DynamicTextView? = null


    /**
     * Returns the live matrix, not a copy.
     */
    fun getMatrix() = matrix
    /**
     * Returns the live map; during layout each entry is the same Rect object as in lineRects.
     */
    fun getHighlightRects(): Map<Int, Rect> {
        return highlightRects
    }

    fun getClipRects(): Map<Int, Rect> {
        return clipRects
    }

    /**
     * The text's alignment ("left", "center" or "right"), kept on the media info the layout reads.
     */
    var alignment: String
        get() = mediaInfo.textGravity
        set(value) {
            // Changing the alignment here does not move anything yet; line starts are recomputed
            // from it on the next setStaticLayout.
            mediaInfo.textGravity = value
        }

    /**
     * Order matters: mediaInfo must be assigned before the paint reads it, and the paint must be
     * configured before updateMargins, because margins scale with font height. Color.parseColor
     * throws IllegalArgumentException on an unparsable color. Records and animator sets are not
     * rebuilt here; setStaticLayout must follow.
     */
    fun setMediaInfo(info: MediaTextInfo) {
        this.mediaInfo = info
        textPaint = configureTextPaint()
        backgroundPaint.color = Color.parseColor(mediaInfo.backgroundLineColor)
        applyRotation(info)

        applyInAnimators(info)
        applyOutAnimators(info)
        updateMargins(info)
    }

    /**
     * Margins are given in units of font height. Positive top and bottom margins are halved and
     * negative ones multiplied by 1.2. Example with a font height of 40 px: top 0.4 gives 0.2 × 40
     * = 8 px, top −0.5 gives −0.6 × 40 = −24 px, left 0.5 gives 20 px unchanged. buildLineAttrs
     * later overwrites all four using the last line's height.
     */
    private fun updateMargins(info: MediaTextInfo) {
        val fontHeight = getFontHeight()

        val backgroundMarginTop = if (info.backgroundMarginTop > 0) {
            info.backgroundMarginTop / 2f
        } else {
            1.2f * info.backgroundMarginTop
        }

        val backgroundMarginBottom = if (info.backgroundMarginBottom > 0) {
            info.backgroundMarginBottom / 2f
        } else {
            1.2f * info.backgroundMarginBottom
        }
        backgroundPaddingLeft = info.backgroundMarginLeft * fontHeight
        backgroundPaddingRight = info.backgroundMarginRight * fontHeight
        backgroundPaddingBottom = backgroundMarginBottom * fontHeight
        backgroundPaddingTop = backgroundMarginTop * fontHeight
    }

    /**
     * Background paddings in pixels. updateMargins writes them and buildLineAttrs writes them
     * again, and whichever ran last wins.
     */
    private var backgroundPaddingLeft = 0f
    private var backgroundPaddingTop = 0f
    private var backgroundPaddingRight = 0f
    private var backgroundPaddingBottom = 0f

    /**
     * Used only to add a parent delay to blink animators; taken from the enter description alone.
     */
    private var lineDelay = 0L
    private var wordDelay = 0L
    /**
     * Degrees, applied by drawText around topLeft.
     */
    private var rotation = 0f

    /**
     * Widest line background, padding included, since the rects are already expanded; 0 when there
     * are no rects.
     */
    fun getMaxBackgroundWidth(): Float {
        var maxRight = 0f
        if (lineRects.isNotEmpty()) {
            lineRects.entries.forEach {
                val width = it.value.width()
                if (width > maxRight) {
                    maxRight = width.toFloat()
                }
            }
        }
        return maxRight
    }

    /**
     * Counts only positive vertical paddings, once per "\n"-separated segment; text height itself
     * is not included. Example: top 8, bottom 6, text "a\nb" gives (8 + 6) × 2 = 28. Negative
     * paddings add nothing.
     */
    fun getTotalHeight(): Float {
        val list = mediaInfo.text.split("\n")
        var totalHeight = 0f
        if (backgroundPaddingTop > 0) {
            totalHeight += backgroundPaddingTop
        }
        if (backgroundPaddingBottom > 0) {
            totalHeight += backgroundPaddingBottom
        }
        totalHeight *= list.size
        return totalHeight
    }



    /**
     * Lowest rect bottom plus backgroundPaddingBottom; with no rects the result is just the
     * padding.
     */
    fun getMaxBackgroundBottom(): Float {
        var maxBottom = 0f
        if (lineRects.isNotEmpty()) {
            lineRects.entries.forEach {
                val bottom = it.value.bottom.toFloat()
                if (bottom > maxBottom) {
                    maxBottom = bottom
                }
            }
        }
        return maxBottom + backgroundPaddingBottom
    }



    /**
     * With background rects this returns the widest rect. Without them it measures each "\n"
     * segment with the current paint and adds both horizontal paddings. Example: segments of 120
     * and 90 px with paddings 10 and 10 give 140.
     */
    fun getTextWidth(): Float {
        val list = mediaInfo.text.split("\n")
        var maxWidth = 0f
        if (lineRects.isNotEmpty()) {
            lineRects.entries.forEach {
                val width = it.value.width()
                if (width > maxWidth) {
                    maxWidth = width.toFloat()
                }
            }
        } else {
            list.forEach {
                val width = textPaint.measureText(it)
                if (width > maxWidth) {
                    maxWidth = width
                }
            }
            maxWidth += backgroundPaddingLeft + backgroundPaddingRight
        }
        return maxWidth
    }

    fun setTextView(textView: DynamicTextView?) {
        this.textView = textView
    }

    /**
     * Requires setStaticLayout to have run, or the lateinit access throws.
     */
    open fun getLayoutWidth() = staticLayout.width.toFloat()

    /**
     * Milliseconds at the start of the timeline during which createFrame returns no frame.
     */
    private var leadInTime = 1000L


    /**
     * draw branches on this value: NONE draws nothing, EDIT draws static backgrounds at full
     * opacity, and any other value draws the animated state.
     */
    private var stageType = AnimatorStageType.EDIT


    /**
     * logoRect hugs the text block, so it is pushed outward by the space reserved beyond the
     * logo's width. Example: logoTotalSpace 60 and logo width 40 give 20 px, so LEFT moves x by
     * −20, RIGHT by +20, TOP moves y by −20, and any other side by +20. A recycled bitmap is
     * skipped because drawing it throws. save and restore keep the translation from reaching the
     * text.
     */
    private fun drawLogo(canvas: Canvas) {
        val textView = textView ?: return
        val logoBitmap = textView.logoBitmap ?: return
        val total = textView.logoTotalSpace
        val space = total - textView.getLogoWidth()
        val logoLocation = textView.getLogoLocation()
        if (!logoBitmap.isRecycled) {
            canvas.save()
            // shift the logo by the space left beside it
            if (logoLocation == LogoDirectionEnum.LEFT.location) {
                canvas.translate(-space, 0f)
            } else if (logoLocation == LogoDirectionEnum.RIGHT.location) {
                canvas.translate(+space, 0f)
            } else if (logoLocation == LogoDirectionEnum.TOP.location) {
                canvas.translate(0f, -space)
            } else {
                canvas.translate(0f, space)
            }
            canvas.drawBitmap(logoBitmap, null, logoRect, null)
            canvas.restore()
        }
    }

    /**
     * Recomputed by refreshTextAttrs on every layout.
     */
    private var logoRect = RectF()

    /**
     * Places a square of side logoScale × textSize against one side of the text block. The block
     * is as wide as its widest line plus positive horizontal paddings, and as tall as all line
     * heights plus positive vertical paddings. Example for LEFT: leftmost line start 30, first
     * line top 0, block height 100, logo 40 gives left −10, right 30, top 30, bottom 70. An empty
     * RectF comes back when there is no view, no bitmap, or the bitmap is recycled.
     */
    private fun computeLogoRect(): RectF {
        val textView = textView ?: return RectF()
        val logoBitmap = textView.logoBitmap ?: return RectF()
        val rectF = RectF()
        if (logoBitmap.isRecycled) {
            return rectF
        }
        var backgroundWidth = 0f
        var backgroundHeight = 0f
        lineAttrs.forEach {
            if (backgroundWidth < it.width) {
                backgroundWidth = it.width
            }
            backgroundHeight += it.height
        }
        if (backgroundPaddingLeft > 0) {
            backgroundWidth += backgroundPaddingLeft
        }
        if (backgroundPaddingRight > 0) {
            backgroundWidth += backgroundPaddingRight
        }
        if (backgroundPaddingTop > 0) {
            backgroundHeight += backgroundPaddingTop
        }
        if (backgroundPaddingBottom > 0) {
            backgroundHeight += backgroundPaddingBottom
        }

        val logoWidth = textView.getLogoScale() * textPaint.textSize
        val logoLocation = textView.getLogoLocation()
        // LEFT: the logo's right edge sits on the smallest line start, and the logo is centred
        // vertically on the block.
        if (logoLocation == LogoDirectionEnum.LEFT.location) {
            var backgroundLeft = 0f
            var backgroundTop = 0f
            lineAttrs.forEachIndexed { index, textAttr ->
                val lineLeft = textAttr.startX
                if (index == 0) {
                    backgroundTop = textAttr.top
                    backgroundLeft = lineLeft
                } else if (backgroundLeft > lineLeft) {
                    backgroundLeft = lineLeft
                }
            }
            rectF.right = backgroundLeft
            rectF.left = backgroundLeft - logoWidth
            rectF.top = backgroundTop + (backgroundHeight - logoWidth) * 0.5f
            rectF.bottom = rectF.top + logoWidth
        }
        // RIGHT: the logo's left edge sits on the largest line right edge, and the logo is centred
        // vertically.
        if (logoLocation == LogoDirectionEnum.RIGHT.location) {
            var backgroundLeft = 0f
            var backgroundTop = 0f
            lineAttrs.forEachIndexed { index, textAttr ->
                val lineLeft = textAttr.right
                if (index == 0) {
                    backgroundTop = textAttr.top
                    backgroundLeft = lineLeft
                }
                if (backgroundLeft < lineLeft) {
                    backgroundLeft = lineLeft
                }
            }
            rectF.left = backgroundLeft
            rectF.right = backgroundLeft + logoWidth
            rectF.top = backgroundTop + (backgroundHeight - logoWidth) * 0.5f
            rectF.bottom = rectF.top + logoWidth
        }
        // TOP: the logo is centred horizontally from the leftmost line start and sits directly
        // above the first line's top.
        if (logoLocation == LogoDirectionEnum.TOP.location) {
            var backgroundLeft = 0f
            var backgroundTop = 0f
            lineAttrs.forEachIndexed { index, textAttr ->
                val lineLeft = textAttr.startX
                if (index == 0) {
                    backgroundTop = textAttr.top
                    backgroundLeft = lineLeft
                }
                if (backgroundLeft > lineLeft) {
                    backgroundLeft = lineLeft
                }
            }
            rectF.left = backgroundLeft + (backgroundWidth - logoWidth) * 0.5f
            rectF.right = rectF.left + logoWidth
            rectF.top = backgroundTop - logoWidth
            rectF.bottom = rectF.top + logoWidth
        }
        // BOTTOM: the logo is centred horizontally and hangs just below the last line's bottom.
        if (logoLocation == LogoDirectionEnum.BOTTOM.location) {
            var backgroundLeft = 0f
            var backgroundBottom = 0f
            lineAttrs.forEachIndexed { index, textAttr ->
                val lineLeft = textAttr.startX
                val lineBottom = textAttr.bottom
                if (index == 0) {
                    backgroundLeft = lineLeft
                }
                if (index == lineAttrs.size - 1) {
                    backgroundBottom = lineBottom
                }
                if (backgroundLeft > lineLeft) {
                    backgroundLeft = lineLeft
                }
            }
            rectF.left = backgroundLeft + (backgroundWidth - logoWidth) * 0.5f
            rectF.right = rectF.left + logoWidth
            rectF.top = backgroundBottom
            rectF.bottom = backgroundBottom + logoWidth
        }
        return rectF
    }

    /**
     * Lines must be built first: words and letters are derived from them, and buildLineAttrs also
     * resets the paddings that splitWords and computeLogoRect read.
     */
    private fun refreshTextAttrs() {
        lineAttrs = buildLineAttrs()
        wordAttrs = splitWords()
        alphabetAttrs = buildCharAttrs()
        logoRect = computeLogoRect()
    }

    /**
     * Exit animator descriptions per content type. Null means none, and buildAnimatorSets skips
     * that category.
     */
    private var outWholeAnimators: List<AnimatorInfo>? = null
    private var outLineAnimators: List<AnimatorInfo>? = null
    private var outWordAnimators: List<AnimatorInfo>? = null
    private var outAlphaAnimators: List<AnimatorInfo>? = null
    private var outBackgroundAnimators: List<AnimatorInfo>? = null

    /**
     * Each exit list is replaced only when the description has it; a missing one keeps the
     * previous value.
     */
    private fun applyOutAnimators(info: MediaTextInfo) {
        val outAnimatorInfo = info.outAnimators
        if (outAnimatorInfo != null) {
            outAnimatorInfo.lineAnimators?.let {
                outLineAnimators = it
                val lineDelay = outAnimatorInfo.lineDelay
            }
            outAnimatorInfo.wordAnimators?.let {
                outWordAnimators = it
                val wordDelay = outAnimatorInfo.wordDelay
            }
            outAnimatorInfo.alphaAnimators?.let {
                outAlphaAnimators = it
                val alphaDelay = outAnimatorInfo.alphabetDelay
            }
            outAnimatorInfo.backgroundAnimators?.let {
                outBackgroundAnimators = it
                val backgroundDelay = outAnimatorInfo.backgroundDelay
            }
            outAnimatorInfo.wholeAnimators?.let {
                outWholeAnimators = it
                val wholeDelay = outAnimatorInfo.wholeDelay
            }
        }
    }

    /**
     * Enter lists are replaced only when present. lineDelay and wordDelay are taken only together
     * with their lists, so they keep old values otherwise.
     */
    private fun applyInAnimators(info: MediaTextInfo) {
        val inAnimatorInfo = info.inAnimators
        if (inAnimatorInfo != null) {
            inAnimatorInfo.wholeAnimators?.let {
                inWholeAnimators = it
            }
            inAnimatorInfo.lineAnimators?.let {
                inLineAnimators = it
                lineDelay = inAnimatorInfo.lineDelay
            }
            inAnimatorInfo.wordAnimators?.let {
                inWordAnimators = it
                wordDelay = inAnimatorInfo.wordDelay
            }
            inAnimatorInfo.alphaAnimators?.let {
                inAlphaAnimators = it
                val alphaDelay = inAnimatorInfo.alphabetDelay
            }
            inAnimatorInfo.backgroundAnimators?.let {
                inBackgroundAnimators = it
                val backgroundDelay = inAnimatorInfo.backgroundDelay
            }
            inAnimatorInfo.wholeAnimators?.let {
                inWholeAnimators = it
                val wholeDelay = inAnimatorInfo.wholeDelay
            }
        }
    }

    /**
     * Mutates the existing paint and returns it, so the assignment in setMediaInfo keeps the same
     * object. Shadow offset and outline width are multiples of text size. Example: size 50 and
     * shadowOffset 0.05 give a 2.5 px offset on both axes, in secondColor. Left alignment is used
     * because line starts already include the chosen gravity. Letter spacing is only set on API 21
     * and up.
     */
    private fun configureTextPaint(): TextPaint {
        textPaint.isAntiAlias = true
        textPaint.textSize = mediaInfo.textSize
        Log.d(TAG, "1 textPaint: ${textPaint.textSize}")
        val dynamicTextComponent = ComponentFactory.instance().dynamicTextComponent
        textPaint.typeface = dynamicTextComponent?.fontDelegate?.getTypeface(context, mediaInfo.textFont)
        textPaint.color = Color.parseColor(mediaInfo.firstColor)
        if (mediaInfo.shadowOffset > 0) {
            textPaint.setShadowLayer(getShadowRadius(), toPixels(mediaInfo.shadowOffset), toPixels(mediaInfo.shadowOffset), Color.parseColor(mediaInfo.secondColor))
        } else {
            textPaint.clearShadowLayer()
        }
        textPaint.style = toPaintStyle(mediaInfo.paintStyle)
        textPaint.strokeWidth = getOutlineStrokeWidth(mediaInfo.paintStyle, mediaInfo.outlineWidth)
        textPaint.textAlign = Paint.Align.LEFT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.letterSpacing = mediaInfo.textLetterSpacing
        }
        return textPaint
    }

    /**
     * Animators capture the record objects, so records must be rebuilt before the sets, and
     * background rects need the paddings that line building sets. Afterwards every TRANSLATE_Y
     * enter animator lowers startY by (start + end) × line height. Example: a 60 px line with
     * start 0.5 and end 0 moves startY down 30 px. Animators read startY on each update, so they
     * pick up the shifted value.
     */
    private fun layoutAnimatedText() {
        refreshTextAttrs()
        buildAnimatorSets()
        updateBackgroundRects()
        val fontHeight = textPaint.getFontMetricsInt(null).toFloat() * staticLayout.spacingMultiplier + staticLayout.spacingAdd
        inLineAnimators.forEach {
            if (it.animatorType == AnimatorType.TRANSLATE_Y.typeValue) {
                val distance = (it.startValue + it.endValue) * fontHeight
                lineAttrs.forEach { line ->
                    line.startY = line.startY + distance
                }
            }
        }
        inWordAnimators.forEach {
            if (it.animatorType == AnimatorType.TRANSLATE_Y.typeValue) {
                val distance = (it.startValue + it.endValue) * fontHeight
                wordAttrs.forEach { word ->
                    word.startY = word.startY + distance
                }
            }
        }
        inAlphaAnimators.forEach {
            if (it.animatorType == AnimatorType.TRANSLATE_Y.typeValue) {
                val distance = (it.startValue + it.endValue) * fontHeight
                alphabetAttrs.forEach { alpha ->
                    alpha.startY = alpha.startY + distance
                }
            }
        }
    }

    /**
     * Runs only when background enter animators exist; otherwise both maps keep earlier contents.
     * One Rect object goes into both maps, so an edit to one shows in the other. Each rect is the
     * line bounds grown by the paddings and truncated to int.
     */
    private fun updateBackgroundRects() {
        if (inBackgroundAnimators.isNotEmpty()) {
            lineRects.clear()
            highlightRects.clear()
            lineAttrs.forEachIndexed { index, info ->
                val rect = Rect(0, 0, 0, 0)
                lineRects[index] = rect
                highlightRects[index] = rect
                rect.left = (info.left - backgroundPaddingLeft).toInt()
                rect.top = (info.top - backgroundPaddingTop).toInt()
                rect.right = (info.right + backgroundPaddingRight).toInt()
                rect.bottom = (info.bottom + backgroundPaddingBottom).toInt()
            }
        }
    }

    /**
     * totalTime is the latest end time among the animations, blink repeats included.
     */
    data class GetAnimListInfo(val totalTime: Long, val animations: List<ValueAnimator>)

    /**
     * Depends on the current text size, so the paint must be configured first.
     */
    private fun getFontHeight(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.descent - fontMetrics.ascent
    }

    private fun gravityToInt(gravity: String?): Int {
        return if (gravity == "center") {
            Gravity.CENTER
        } else if (gravity == "left") {
            Gravity.CENTER_VERTICAL
        } else {
            Gravity.NO_GRAVITY
        }
    }


    private fun measureTextWidth(text: String): Float {
        return textPaint.measureText(text)
    }

    //动画位移的距离则以文字大小为依据
    private fun getTranslateDistance(info: AnimatorInfo, text: String): Float {
        val fontHeight = textPaint.getFontMetricsInt(null).toFloat() * staticLayout.spacingMultiplier + staticLayout.spacingAdd
        if (info.animatorType == AnimatorType.TRANSLATE.typeValue) {
            return 0f
        } else if (info.animatorType == AnimatorType.TRANSLATE_X.typeValue) {
            return (info.endValue - info.startValue) * measureTextWidth(text)
        } else if (info.animatorType == AnimatorType.TRANSLATE_Y.typeValue) {
            return (info.endValue - info.startValue) * fontHeight
        } else if (info.animatorType == AnimatorType.MOVE_TO_X.typeValue) {
            return (info.endValue - info.startValue) * measureTextWidth(text)
        } else if (info.animatorType == AnimatorType.MOVE_TO_Y.typeValue) {
            return (info.endValue - info.startValue) * fontHeight
        }
        return 0f
    }

    /**
     * Unknown strings fall back to FADE.
     */
    private fun parseAnimatorType(type: String): AnimatorType {
        return when (type) {
            AnimatorType.FADE.typeValue -> AnimatorType.FADE
            AnimatorType.SCALE.typeValue -> AnimatorType.SCALE
            AnimatorType.SCALE_X.typeValue -> AnimatorType.SCALE_X
            AnimatorType.SCALE_Y.typeValue -> AnimatorType.SCALE_Y
            AnimatorType.TRANSLATE.typeValue -> AnimatorType.TRANSLATE
            AnimatorType.TRANSLATE_X.typeValue -> AnimatorType.TRANSLATE_X
            AnimatorType.TRANSLATE_Y.typeValue -> AnimatorType.TRANSLATE_Y
            AnimatorType.MOVE_TO_X.typeValue -> AnimatorType.MOVE_TO_X
            AnimatorType.MOVE_TO_Y.typeValue -> AnimatorType.MOVE_TO_Y
            AnimatorType.KERNING.typeValue -> AnimatorType.KERNING
            AnimatorType.CLIP.typeValue -> AnimatorType.CLIP
            AnimatorType.ROTATE.typeValue -> AnimatorType.ROTATE
            AnimatorType.ELEVATION.typeValue -> AnimatorType.ELEVATION
            AnimatorType.RADIUS.typeValue -> AnimatorType.RADIUS
            else -> AnimatorType.FADE
        }
    }

    /**
     * Makes one animator for every pairing of a record and a description, so 3 lines with 2
     * descriptions give 6. The record's position in the list becomes the index used for delay and
     * targeting. totalTime is the maximum of startDelay + duration × passes. Example: delay 200,
     * startTime 0, duration 500 at index 2 gives 600 + 500 = 1100. Unsupported types return null
     * and count for nothing.
     */
    private fun createAnimators(textCharList: List<TextAttr>, animatorList: List<AnimatorInfo>, type: AnimatorStageType): GetAnimListInfo {
        var timeLeft = 0L
        val animatorSet: MutableList<ValueAnimator> = ArrayList()
        textCharList.forEachIndexed { index, textCharInfo: TextAttr ->
            animatorList.forEach { inInfo ->
                val animator: ValueAnimator?
                if (inInfo.contentType == AnimatorContentType.BACKGROUND) {
                    animator = initOneBgAnimator(inInfo, textCharInfo, index, type)
                } else {
                    animator = createAnimator(inInfo, textCharInfo, index, type)
                }
                if (animator != null) {
                    // totalTime includes blink repeats, using the same span as seekAnimators.
                    val passes = if (animator.repeatCount > 0) animator.repeatCount.toLong() else 1L
                    timeLeft = max(timeLeft, animator.startDelay + animator.duration * passes)
                    animatorSet.add(animator)
                }
            }
        }
        return GetAnimListInfo(timeLeft, animatorSet)
    }

// 例如，对于“ABCD EFG AUU BQX”，内容将拆分为“ABCD
// ”，“EFG”，“AUU” 和 “BQX”

    private fun splitWords(): List<TextAttr> {
        // Words come from splitting on single spaces, so two spaces in a row produce an empty
        // word. Each word's x is the line start plus the left padding plus the width of the words
        // before it, each counted with one trailing space. Example: "Hi you" starting at 10 with
        // no padding puts "Hi" at 10 and "you" at 10 + width("Hi "). The word index keeps counting
        // across lines.
        val wordCharList: MutableList<TextAttr> = ArrayList()
        var indexOfWord = 0
        for (j in lineAttrs.indices) {
            val lineText = lineAttrs[j]
            val text = lineText.charText
            val lineStart = lineText.startX + backgroundPaddingLeft
            val startY = lineText.startY

            val allText = StringBuilder()
            for (ch in text.split(" ")) {
                val previousWidth = textPaint.measureText(allText.toString())
                val startX = lineStart + previousWidth
                //因为分割了 空格所以需要加上去
                allText.append(ch).append(" ")
                // 获取 字符的起始宽高位置， 然后绘制；
                val textAttr = TextAttr(startX, startY, ch, indexOfWord, j, false, startX, startY, AnimatorContentType.WORD)
                textAttr.left = startX
                textAttr.top = lineText.top
                textAttr.right = startX + textPaint.measureText(ch)
                textAttr.bottom = startY
                textAttr.fade = lineText.fade
                textAttr.baseLine = lineText.baseLine
                wordCharList.add(textAttr)
                indexOfWord++
            }
        }
        return wordCharList
    }

    /**
     * Gives each layout line its text without "\n" and a start x from the gravity: left uses the
     * layout's line left, center uses (layout width − text width) / 2, and any other value
     * right-aligns. Example: a 300 px layout and a 200 px line give 50 for center and 100 for
     * right. The baseline comes from getLineBounds.
     */
    private fun buildLineAttrs(): List<TextAttr> {
        val lineTextInfoList: MutableList<TextAttr> = ArrayList()
        val layout = staticLayout
        val fontPaint = layout.paint
        val rect = Rect()
        val metrics = fontPaint.fontMetrics
        var lastBottom = metrics.bottom - metrics.top
        val fullText = layout.text
        for (lineIndex in 0 until layout.lineCount) {
            val baseLine = layout.getLineBounds(lineIndex, rect).toFloat()
            val lineStart = layout.getLineStart(lineIndex)
            layout.getLineBounds(lineIndex, rect)
            val lineLeft = layout.getLineLeft(lineIndex)
            val startPosition = 0
            val lineChars = fullText.subSequence(lineStart, layout.getLineEnd(lineIndex)).toString().replace("\n", "")
            val startX: Float
            startX = if (mediaInfo.textGravity == "left") {
                startPosition + lineLeft
            } else if (mediaInfo.textGravity == "center") {
                (layout.width - measureTextWidth(lineChars)) * 0.5f
            } else {
                layout.width - measureTextWidth(lineChars)
            }
            val startY = baseLine
            val lineTextInfo = TextAttr(startX, startY, lineChars, lineIndex, 0, false, startX, startY, AnimatorContentType.LINE)
            Log.d(getTag(), "lineTextInfo: $lineTextInfo")
            lineTextInfo.left = startX
            lineTextInfo.top = layout.getLineTop(lineIndex).toFloat()
            lineTextInfo.right = startX + measureTextWidth(lineChars)
            // A line is never shorter than the line before it; the first is compared with the
            // font's bottom − top. Example: a font height of 56 and a layout line bottom of 50 on
            // a line at top 0 give bottom 56, and 56 becomes the minimum for the next line.
            lineTextInfo.bottom = Math.max(lineTextInfo.top + lastBottom, layout.getLineBottom(lineIndex).toFloat())
            lastBottom = lineTextInfo.bottom - lineTextInfo.top
            lineTextInfo.fade = toAlpha(mediaInfo.defaultAlpha)
            lineTextInfo.baseLine = baseLine
            lineTextInfo.textGravity = gravityToInt(mediaInfo.textGravity)
            lineTextInfoList.add(lineTextInfo)
        }
        // The margins are recomputed here, scaled by the last line's height instead of the font
        // height, replacing what updateMargins wrote.
        val textGap = if (mediaInfo.backgroundMarginTop > 0) {
            mediaInfo.backgroundMarginTop / 2f
        } else {
            1.2f * mediaInfo.backgroundMarginTop
        }
        val lastTextGap = if (mediaInfo.backgroundMarginBottom > 0) {
            mediaInfo.backgroundMarginBottom / 2f
        } else {
            1.2f * mediaInfo.backgroundMarginBottom
        }

        backgroundPaddingLeft = mediaInfo.backgroundMarginLeft * lastBottom
        backgroundPaddingRight = mediaInfo.backgroundMarginRight * lastBottom
        backgroundPaddingBottom = lastTextGap * lastBottom
        backgroundPaddingTop = textGap * lastBottom
        return lineTextInfoList
    }

    private fun initOneBlinkAnimation(sourceInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int): ValueAnimator {
        val blinkDuration = sourceInfo.duration / sourceInfo.blinks
        val animator: ValueAnimator = createValueAnimator(sourceInfo, lineIndex) { value ->
            textCharInfo.scaleX = 1 - value
            textCharInfo.scaleY = 1 - value
        }
        animator.duration = blinkDuration
        if (sourceInfo.includeParentDelay == 1) animator.startDelay = animator.startDelay + textCharInfo.indexOfWord * (wordDelay + 100) + textCharInfo.lineIndex * lineDelay
        animator.repeatCount = sourceInfo.blinks
        return animator
    }


    /**
     * Each update builds a new rect from the record's bounds, 10 px wider, then moves one edge
     * with progress. Example: LEFT_TO_RIGHT with left 20, width 100 and value 0.3 gives right 50.
     * The rect is stored in clipRects, keyed by the index passed in, only in the ENTER stage.
     */
    private fun createClipAnimator(animatorInfo: AnimatorInfo, text: TextAttr, lineIndex: Int, animatorStageType: AnimatorStageType): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1.0f)
        animator.startDelay = animatorInfo.delay * (lineIndex + 1) + animatorInfo.startTime
        animator.interpolator = animatorInfo.interpolator
        animator.duration = animatorInfo.duration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            val rect = Rect(0, 0, 0, 0)
            if (animatorStageType == AnimatorStageType.ENTER) {
                clipRects[lineIndex] = rect
            }
            rect.left = text.left.toInt()
            rect.top = text.top.toInt()
            rect.right = (rect.left + text.width + 10).toInt()
            rect.bottom = (rect.top + text.height).toInt()
            if (animatorInfo.direction == AnimationDirectionType.TOP_TO_BOTTOM) {
                rect.bottom = (text.top + (text.height * value).toInt()).toInt()
            } else if (animatorInfo.direction == AnimationDirectionType.BOTTOM_TO_TOP) {
                rect.top = (text.bottom - (text.height * value).toInt()).toInt()
            } else if (animatorInfo.direction == AnimationDirectionType.RIGHT_TO_LEFT) {
                rect.left = (text.right - (text.width * value).toInt()).toInt()
            } else if (animatorInfo.direction == AnimationDirectionType.LEFT_TO_RIGHT) {
                rect.right = (text.left + (text.width * value).toInt()).toInt()
            }
        }
        return animator
    }


    /**
     * Alpha values are 0–255, so start 0.5 gives 127. The start alpha is written as soon as the
     * animator is created, so the targets appear at that alpha before the animator runs. The index
     * means the line for LINE, the word for WORD, the list position for ALPHABET, which is a
     * shuffled letter when shuffling is on, and nothing for WHOLE_TEXT.
     */
    private fun createFadeAnimator(animatorInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int, type: AnimatorStageType): ValueAnimator {
        var startAlpha = (animatorInfo.startValue * 255).toInt()
        var endAlpha = (animatorInfo.endValue * 255).toInt()
        if (startAlpha < 0) {
            startAlpha = 0
        }
        if (startAlpha > 255) {
            startAlpha = 255
        }
        if (endAlpha < 0) {
            endAlpha = 0
        }
        if (endAlpha > 255) {
            endAlpha = 255
        }
        when (animatorInfo.contentType) {
            AnimatorContentType.LINE -> for (textCharAttr: TextAttr in alphabetAttrs) {
                if (textCharAttr.lineIndex == lineIndex) {
                    textCharAttr.fade = startAlpha
                }
            }
            AnimatorContentType.WORD -> for (textCharAttr: TextAttr in alphabetAttrs) {
                if (textCharAttr.indexOfWord == lineIndex) {
                    textCharAttr.fade = startAlpha
                }
            }
            AnimatorContentType.WHOLE_TEXT -> for (textCharAttr: TextAttr in alphabetAttrs) {
                textCharAttr.fade = startAlpha
            }
            else -> textCharInfo.fade = startAlpha
        }
        val alphaAnimator = ValueAnimator.ofInt(
            startAlpha, endAlpha
        )
        //动画延迟由动画开始时间和间隔决定  例如 设置了动画开始时间为 1000ms 动画延迟时间为 200ms 那么这行动画开始的时间为  1000ms + 200ms * (lineIndex + 1)
        alphaAnimator.startDelay = animatorInfo.delay * (lineIndex + 1) + animatorInfo.startTime
        //动画的执行时长由外界决定
        alphaAnimator.duration = animatorInfo.duration
        alphaAnimator.interpolator = animatorInfo.interpolator
        // Writes go to letters because drawing reads only letter fades. A space letter carries the
        // index of the word after it, so WORD fades include the space in front of the word.
        // BACKGROUND changes backgroundPaint's alpha, which the highlight rects use.
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val alpha = animation.animatedValue as Int
            when (animatorInfo.contentType) {
                AnimatorContentType.LINE -> for (textCharAttr: TextAttr in alphabetAttrs) {
                    if (textCharAttr.lineIndex == lineIndex) {
                        textCharAttr.fade = alpha
                    }
                }
                AnimatorContentType.WORD -> for (textCharAttr: TextAttr in alphabetAttrs) {
                    if (textCharAttr.indexOfWord == lineIndex) {
                        textCharAttr.fade = alpha
                    }
                }
                AnimatorContentType.WHOLE_TEXT -> for (textCharAttr: TextAttr in alphabetAttrs) {
                    textCharAttr.fade = alpha
                }
                AnimatorContentType.ALPHABET -> if (lineIndex < alphabetAttrs.size) alphabetAttrs[lineIndex].fade = alpha
                AnimatorContentType.BACKGROUND ->
                    backgroundPaint.alpha = alpha
                else -> {
                }
            }
        }
        return alphaAnimator
    }

    private fun initOneKerningAnimation(sourceInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int): ValueAnimator {
        val kerningOffset = sourceInfo.endValue - sourceInfo.startValue
        // Letter spacing goes from 0 to end - start. It does not start at startValue. Line, word
        // and letter places are measured again on every update, and the attributes in use are
        // moved there, so what other animators write to them and the letters' order stay.
        return createValueAnimator(sourceInfo, lineIndex) { value ->
            setLetterSpacing(kerningOffset * value)
            moveAttrs(lineAttrs, buildLineAttrs())
            moveAttrs(wordAttrs, splitWords())
            // Letters may be shuffled, so each is paired with the same letter of its line.
            val sameLetter = compareBy<TextAttr>({ it.lineIndex }, { it.charText }, { it.startX })
            moveAttrs(alphabetAttrs.sortedWith(sameLetter), buildCharAttrs().sortedWith(sameLetter))
        }
    }

    /**
     * Moves each attribute sideways to where its measured counterpart stands, keeping any
     * animated offset of x.
     */
    private fun moveAttrs(attrs: List<TextAttr>, measured: List<TextAttr>) {
        attrs.zip(measured).forEach { (attr, place) ->
            attr.x += place.startX - attr.startX
            attr.startX = place.startX
            attr.left = place.left
            attr.right = place.right
        }
    }

    /**
     * Linear in the interpolated progress. Example: start 0.5, end 1 and value 0.4 give 0.7. Only
     * the given record's scale changes.
     */
    private fun initOneScaleAnimation(sourceInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int): ValueAnimator {
        return createValueAnimator(sourceInfo, lineIndex) { value ->
            val scale = sourceInfo.startValue + ((sourceInfo.endValue - sourceInfo.startValue) * value)
            textCharInfo.scaleX = scale
            textCharInfo.scaleY = scale
        }
    }

    /**
     * The distance is measured once, when the animator is created, from the record's own text; for
     * a line, all its letters move by the whole line's width. A missing type is read as
     * TRANSLATE_X.
     */
    private fun createTranslateAnimator(animatorInfo: AnimatorInfo, textInfo: TextAttr, lineIndex: Int, animatorStageType: AnimatorStageType): ValueAnimator {
        val animatorType = parseAnimatorType(animatorInfo.animatorType ?: AnimatorType.TRANSLATE_X.typeValue)
        val distance = getTranslateDistance(animatorInfo, textInfo.charText)
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        animator.duration = animatorInfo.duration
        animator.interpolator = animatorInfo.interpolator
        animator.startDelay = animatorInfo.delay * (lineIndex + 1) + animatorInfo.startTime
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            when (animatorInfo.contentType) {
                AnimatorContentType.LINE -> when (animatorType) {
                    // On entry a line slides from startX − distance to startX; on exit it slides
                    // from startX to startX + distance. Example: distance 100 and value 0.25 give
                    // startX − 75 on entry and startX + 25 on exit.
                    AnimatorType.MOVE_TO_X, AnimatorType.TRANSLATE_X -> if (animatorStageType == AnimatorStageType.ENTER) {
                        textInfo.x = textInfo.startX - ((1 - value) * distance)
                        for (textCharAttr: TextAttr in alphabetAttrs) {
                            if (textCharAttr.lineIndex == lineIndex) {
                                textCharAttr.x = textCharAttr.startX - ((1 - value) * distance)
                            }
                        }
                    } else {
                        textInfo.x = textInfo.startX + (value * distance)
                        for (textCharAttr: TextAttr in alphabetAttrs) {
                            if (textCharAttr.lineIndex == lineIndex) {
                                textCharAttr.x = textCharAttr.startX + (value * distance)
                            }
                        }
                    }
                    // The Y motion does not depend on the stage: it always runs from startY −
                    // distance to startY.
                    AnimatorType.MOVE_TO_Y, AnimatorType.TRANSLATE_Y -> {
                        textInfo.y = textInfo.startY - ((1 - value) * distance)
                        for (textCharAttr: TextAttr in alphabetAttrs) {
                            if (textCharAttr.lineIndex == lineIndex) {
                                textCharAttr.y = textCharAttr.startY - ((1 - value) * distance)
                            }
                        }
                    }
                    else -> {
                    }
                }
                AnimatorContentType.WORD -> when (animatorType) {
                    AnimatorType.MOVE_TO_X, AnimatorType.TRANSLATE_X -> {
                        textInfo.x = textInfo.startX - ((1 - value) * distance)
                        for (textCharAttr: TextAttr in alphabetAttrs) {
                            if (textCharAttr.indexOfWord == lineIndex) {
                                textCharAttr.x = textCharAttr.startX - ((1 - value) * distance)
                            }
                        }
                    }
                    AnimatorType.MOVE_TO_Y, AnimatorType.TRANSLATE_Y -> {
                        textInfo.y = textInfo.startY - ((1 - value) * distance)
                        for (textCharAttr: TextAttr in alphabetAttrs) {
                            if (textCharAttr.indexOfWord == lineIndex) {
                                textCharAttr.y = textCharAttr.startY - ((1 - value) * distance)
                            }
                        }
                    }
                    else -> {
                    }
                }

                AnimatorContentType.ALPHABET -> when (animatorType) {
                    AnimatorType.MOVE_TO_X, AnimatorType.TRANSLATE_X -> {
                        textInfo.x = textInfo.startX - ((1 - value) * distance)
                    }
                    AnimatorType.MOVE_TO_Y, AnimatorType.TRANSLATE_Y -> {
                        textInfo.y = textInfo.startY - ((1 - value) * distance)
                    }
                    else -> {
                    }
                }
                else -> {
                }

            }
        }
        return animator
    }

    /**
     * Every generic animator goes from 0 to 1 with delay × (index + 1) + startTime. Example: delay
     * 100, startTime 500 and index 0 give 600 ms, so even the first item waits one delay.
     */
    private fun createValueAnimator(
        sourceInfo: AnimatorInfo,
        loopIndex: Int,
        valueListener: (value: Float) -> Unit,
    ): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1.0f)
        animator.startDelay = sourceInfo.delay * (loopIndex + 1) + sourceInfo.startTime
        animator.interpolator = sourceInfo.interpolator
        animator.duration = sourceInfo.duration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            valueListener(value)
        }
        return animator
    }

    /**
     * FADE animates backgroundPaint's alpha. SCALE_X and CLIP reveal a per-line rect using the
     * same edge math as createClipAnimator. Any other type gives null, which createAnimators
     * drops.
     */
    private fun initOneBgAnimator(sourceInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int, type: AnimatorStageType): ValueAnimator? {
        return if (sourceInfo.animatorType == AnimatorType.FADE.typeValue) {
            createFadeAnimator(sourceInfo, textCharInfo, lineIndex, type)
        } else if (sourceInfo.animatorType == AnimatorType.SCALE_X.typeValue || sourceInfo.animatorType == AnimatorType.CLIP.typeValue) {
            createValueAnimator(sourceInfo, lineIndex) { value ->
                val rect = Rect(0, 0, 0, 0)
                if (type == AnimatorStageType.ENTER) {
                    clipRects[lineIndex] = rect
                }
                rect.left = textCharInfo.left.toInt()
                rect.top = textCharInfo.top.toInt()
                rect.right = rect.left + textCharInfo.width.toInt() + 10
                rect.bottom = rect.top + (textCharInfo.height.toInt())
                if (sourceInfo.direction == AnimationDirectionType.TOP_TO_BOTTOM) {
                    rect.bottom = (textCharInfo.top + textCharInfo.height * value).toInt()
                } else if (sourceInfo.direction == AnimationDirectionType.BOTTOM_TO_TOP) {
                    rect.top = (textCharInfo.bottom - textCharInfo.height * value).toInt()
                } else if (sourceInfo.direction == AnimationDirectionType.RIGHT_TO_LEFT) {
                    rect.left = (textCharInfo.right - value * textCharInfo.width).toInt()
                } else if (sourceInfo.direction == AnimationDirectionType.LEFT_TO_RIGHT) {
                    rect.right = (textCharInfo.left + value * textCharInfo.width).toInt()
                }
            }
        } else null
    }

    //用于过滤动画的类型
    private fun createAnimator(sourceInfo: AnimatorInfo, textCharInfo: TextAttr, lineIndex: Int, type: AnimatorStageType): ValueAnimator? {
        // Sends each type to its builder; types without a builder give null and are skipped.
        return if (sourceInfo.animatorType == AnimatorType.FADE.typeValue) {
            createFadeAnimator(sourceInfo, textCharInfo, lineIndex, type)
        } else if (sourceInfo.animatorType == AnimatorType.CLIP.typeValue) {
            createClipAnimator(sourceInfo, textCharInfo, lineIndex, type)
        } else if (sourceInfo.animatorType == AnimatorType.MOVE_TO_X.typeValue ||
            sourceInfo.animatorType == AnimatorType.MOVE_TO_Y.typeValue ||
            sourceInfo.animatorType == AnimatorType.TRANSLATE.typeValue ||
            sourceInfo.animatorType == AnimatorType.TRANSLATE_Y.typeValue ||
            sourceInfo.animatorType == AnimatorType.TRANSLATE_X.typeValue
        ) {
            createTranslateAnimator(sourceInfo, textCharInfo, lineIndex, type)
        } else if (sourceInfo.animatorType == AnimatorType.KERNING.typeValue) {
            initOneKerningAnimation(sourceInfo, textCharInfo, lineIndex)
        } else if (sourceInfo.animatorType == AnimatorType.SCALE.typeValue) {
            initOneScaleAnimation(sourceInfo, textCharInfo, lineIndex)
        } else if (sourceInfo.animatorType == AnimatorType.BLINK.typeValue) {
            initOneBlinkAnimation(sourceInfo, textCharInfo, lineIndex)
        } else null
    }


    /**
     * When true, the hold stage lasts a fixed 2000 ms.
     */
    private var isPreviewMode = false

    /**
     * The exit set's child delays, by position, recorded after each build.
     */
    private var startDelays = hashMapOf<Int, Long>()

    /**
     * Below API 24 a 10 ms animator with no delay is put at the front of the list, in place; its
     * length is covered by the 10 ms floor on both durations.
     */
    private fun addStartPadding(animationList: MutableList<ValueAnimator>): List<ValueAnimator> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val emptyAnimator = ValueAnimator.ofFloat(0f, 1.0f)
            emptyAnimator.duration = 10
            emptyAnimator.startDelay = 0
            animationList.add(0, emptyAnimator)
        }
        return animationList
    }

    //合并动画
    private fun buildAnimatorSets() {
        // Exit categories are built first, then enter ones, each carrying forward the largest end
        // time so far. Lines and backgrounds use line records, words use word records, and letters
        // and whole-text use letter records, so one whole-text description makes one animator per
        // letter, each writing every letter. Example: lines ending at 800 ms and words at 1200 ms
        // give an enter duration of 1200. Empty categories add 0, which the floor lifts to 10.
        val inItems: MutableList<ValueAnimator> = ArrayList()
        val outItems: MutableList<ValueAnimator> = ArrayList()
        val outLine = outLineAnimators?.let {
            createAnimators(lineAttrs, it, AnimatorStageType.OUT)
        }?.let {
            outItems.addAll(it.animations)
            0L.coerceAtLeast(it.totalTime)
        } ?: 0L
        val outWords = outWordAnimators?.let {
            createAnimators(wordAttrs, it, AnimatorStageType.OUT).let { info ->
                outItems.addAll(info.animations)
                outLine.coerceAtLeast(info.totalTime)
            }
        } ?: outLine

        val outAplpha = outAlphaAnimators?.let {
            createAnimators(alphabetAttrs, it, AnimatorStageType.OUT).let { info ->
                outItems.addAll(info.animations)
                outWords.coerceAtLeast(info.totalTime)
            }
        } ?: outWords

        val outBackground = outBackgroundAnimators?.let {
            createAnimators(lineAttrs, it, AnimatorStageType.OUT).let { info ->
                outItems.addAll(info.animations)
                outAplpha.coerceAtLeast(info.totalTime)
            }
        } ?: outAplpha

        val outWholes = outWholeAnimators?.let {
            createAnimators(alphabetAttrs, it, AnimatorStageType.OUT).let { info ->
                outItems.addAll(info.animations)
                outBackground.coerceAtLeast(info.totalTime)
            }
        } ?: outBackground

        val inLine = createAnimators(lineAttrs, inLineAnimators, AnimatorStageType.ENTER).let { info ->
            inItems.addAll(info.animations)
            0L.coerceAtLeast(info.totalTime)
        }

        val inWords = createAnimators(wordAttrs, inWordAnimators, AnimatorStageType.ENTER).let { info ->
            inItems.addAll(info.animations)
            inLine.coerceAtLeast(info.totalTime)
        }

        val inAplpha = createAnimators(alphabetAttrs, inAlphaAnimators, AnimatorStageType.ENTER).let { info ->
            inItems.addAll(info.animations)
            inWords.coerceAtLeast(info.totalTime)
        }


        val inBackground = createAnimators(lineAttrs, inBackgroundAnimators, AnimatorStageType.ENTER).let { info ->
            inItems.addAll(info.animations)
            inAplpha.coerceAtLeast(info.totalTime)
        }

        val inWholes = createAnimators(alphabetAttrs, inWholeAnimators, AnimatorStageType.ENTER).let { info ->
            inItems.addAll(info.animations)
            inBackground.coerceAtLeast(info.totalTime)
        }

        addStartPadding(inItems)
        // The larger of 10 and the computed end time.
        val enterDuration = 10L.coerceAtLeast(inWholes)
        addStartPadding(outItems)
        val exitDuration = 10L.coerceAtLeast(outWholes)

        inAnimatorSet = AnimatorSet()
        outAnimatorSet = AnimatorSet()
        inAnimatorSet.playTogether(ArrayList<Animator>(inItems))
        outAnimatorSet.playTogether(ArrayList<Animator>(outItems))
        this.enterDuration = enterDuration
        this.exitDuration = exitDuration
        startDelays.clear()
        outAnimatorSet.childAnimations.forEachIndexed { index, animator ->
            startDelays[index] = animator.startDelay
        }
    }


    /**
     * Each letter's x is the line start plus the measured width of the text before it, so letter
     * spacing counts. Example: "AB" starting at 10 with "A" measuring 12 puts B at 22. The word
     * index goes up at each new line and at each space, so it matches the word count of
     * splitWords. A letter's top and bottom copy its line's.
     */
    private fun buildCharAttrs(): List<TextAttr> {
        var indexOfChar = 0
        val alphabetAttrs: MutableList<TextAttr> = ArrayList()
        var indexOfWord = 0
        outer@ for (i in lineAttrs.indices) {
            val lineTextInfo = lineAttrs[i]
            val text = lineTextInfo.charText
            val lineLeft = lineTextInfo.startX
            val startY = lineTextInfo.startY
            if (i > 0) {
                indexOfWord++
            }
            inner@ for (j in text.indices) {
                val ch = text[j].toString()
                if (ch == " ") {
                    indexOfWord++
                }
                val originX = lineLeft + textPaint.measureText(text.subSequence(0, j).toString())
                val charX = originX
                val charY = startY
                val charTextInfo = TextAttr(charX, charY, ch, indexOfChar, i, false, originX, startY, AnimatorContentType.ALPHABET)
                charTextInfo.indexOfWord = indexOfWord
                charTextInfo.left = charX
                charTextInfo.top = lineTextInfo.top
                charTextInfo.right = charX + textPaint.measureText(ch)
                charTextInfo.bottom = lineTextInfo.bottom
                charTextInfo.fade = lineTextInfo.fade
                charTextInfo.baseLine = lineTextInfo.baseLine
                alphabetAttrs.add(charTextInfo)
                indexOfChar++
                if (j == 0 && topLeft.x > charTextInfo.startX) {
                    topLeft.x = charTextInfo.startX.toInt()
                    topLeft.y = charTextInfo.startY.toInt()
                }
            }
        }
        // Shuffling changes list order only: position-based delays and ALPHABET targets fall on
        // random letters, while each letter's line and word indices stay.
        val shuffleCount = mediaInfo.inAnimators?.isShuffleCharsDelays
        if (shuffleCount != null && shuffleCount) {
            Collections.shuffle(alphabetAttrs)
        }

        return alphabetAttrs
    }

    /**
     * Play time counts from after the start delay, so setting it to the duration jumps each child
     * to its final value. Every child is a ValueAnimator, since the sets hold nothing else.
     */
    private fun fastForward(animatorSet: AnimatorSet?) {
        animatorSet?.childAnimations?.forEach { anim ->
            val va = anim as ValueAnimator
            va.currentPlayTime = va.duration
        }
    }

    /**
     * Before its delay a child shows its start value, during its span it is placed by the offset
     * from its delay, and after that it shows its end. Example: delay 600, duration 500 and play
     * time 800 give 200. Repeating children use position modulo duration, so a 300 ms blink at
     * play time 650 sits at 50.
     */
    private fun seekAnimators(playTime: Long, animatorSet: AnimatorSet?) {
        animatorSet?.childAnimations?.forEach { anim ->
            val va = anim as ValueAnimator
            val endTime = if (va.repeatCount == 0) va.startDelay + va.duration else va.startDelay + va.duration * va.repeatCount
            when {
                playTime <= va.startDelay -> {

                    va.currentPlayTime = 0
                }
                playTime > va.startDelay && playTime <= endTime -> {
                    if (va.repeatCount == 0) va.currentPlayTime = playTime - va.startDelay else va.currentPlayTime = (playTime - va.startDelay) % va.duration
                }
                else -> va.currentPlayTime = va.duration
            }
        }
    }

    /**
     * INFINITE uses enter + hold + exit. Other modes use the set duration, and fall back to that
     * sum when it is not positive. Example: ONCE with duration 0, enter 800 and exit 500 gives 800
     * + 0 + 500 = 1300.
     */
    fun getTotalDuration(): Long {
        val totalTime = when (mediaInfo.loopMode) {
            LOOPMODE.INFINITE -> enterDuration + getRemainingDuration() + exitDuration
            else -> duration
        }
        return if (totalTime <= 0) enterDuration + getRemainingDuration() + exitDuration else totalTime

    }

    //进场动画 -》 退场动画

    private fun getRemainingDuration() = if (isPreviewMode) {
        2000L
    } else {
        // INFINITE holds for remainDuration. ONCE holds for what is left after enter and exit, and
        // other modes for what is left after enter only. Example: duration 5000, enter 800 and
        // exit 500 give 3700 for ONCE and 4200 otherwise; negative results become 0.
        when (mediaInfo.loopMode) {
            LOOPMODE.INFINITE -> mediaInfo.remainDuration
            LOOPMODE.ONCE -> max(0L, duration - enterDuration - exitDuration)
            else -> max(0L, duration - enterDuration)
        }
    }


    /**
     * Timeline: no frame during lead-in, the enter set seeked, the enter set held at its end, the
     * exit set seeked, then no frame. In INFINITE mode time wraps. Example: lead-in 1000, enter
     * 800, hold 2000 and exit 500 give a 4300 ms period; t = 1500 seeks enter to 500, t = 2500
     * holds, and t = 3900 seeks exit to 100.
     */
    open fun createFrame(timeMs: Long, width: Int, height: Int): Bitmap? {
        //动画 -> None -> out
        val introEnd = leadInTime + enterDuration
        val outroStart = leadInTime + enterDuration + getRemainingDuration()
        val outroEnd = leadInTime + getTotalDuration()
        var usedTimeMs = timeMs
        if (mediaInfo.loopMode == LOOPMODE.INFINITE) {
            usedTimeMs = usedTimeMs % (leadInTime + enterDuration + getRemainingDuration() + exitDuration)
        }
        if (usedTimeMs <= leadInTime) {
            return null
        }
        //Intro Stage
        if (usedTimeMs in leadInTime until introEnd) {
            seekAnimators(usedTimeMs - leadInTime, inAnimatorSet)
        } else if (usedTimeMs in introEnd until outroStart) {
            fastForward(inAnimatorSet)
        } else if (usedTimeMs in outroStart until outroEnd) {
            fastForward(inAnimatorSet)
            seekAnimators(usedTimeMs - outroStart, outAnimatorSet)
        } else {
            fastForward(outAnimatorSet)
            return null
        }
        if (cacheBitmap == null) {
            // Later calls with other sizes reuse this bitmap at its first size.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        if (cacheCanvas == null) {
            cacheCanvas = Canvas(cacheBitmap!!)
            cacheCanvas?.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        }
        // setMatrix also discards the rotation drawText left on the canvas in the previous frame.
        cacheCanvas?.setMatrix(getMatrix())
        cacheCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawText(cacheCanvas!!)
        // Returns a new mutable copy each time, so the caller owns it while the cache is redrawn;
        // Bitmap.copy may return null.
        return cacheBitmap?.copy(Bitmap.Config.ARGB_8888, true)
    }

    /**
     * EDIT paints static backgrounds and forces every record to full opacity, so fade start values
     * written at build time do not hide text while editing. Other stages paint the highlight rects
     * with the animated background paint. Rotation is not applied here.
     */
    open fun draw(canvas: Canvas) {
        if (this.stageType == AnimatorStageType.NONE) return
        if (this.stageType == AnimatorStageType.EDIT) {
            drawBackgroundLines(canvas)
            lineAttrs.forEach { it.fade = 255 }
            alphabetAttrs.forEach { it.fade = 255 }
            wordAttrs.forEach { it.fade = 255 }
        } else {
            if (highlightRects.isNotEmpty()) {
                lineAttrs.forEachIndexed { index, _ ->
                    if (highlightRects.containsKey(index)) {
                        canvas.save()
                        canvas.drawRect(highlightRects[index]!!, backgroundPaint)
                        canvas.restore()
                    }
                }
            }
        }
        drawLogo(canvas)
        // This branch only runs in ENTER with reveal rects present, and lines without a rect are
        // not drawn at all. Each line is scaled about its own pivot, and fully transparent letters
        // are skipped.
        if (clipRects.isNotEmpty() && stageType == AnimatorStageType.ENTER) {
            lineAttrs.forEachIndexed { index, line ->
                if (clipRects.containsKey(index)) {
                    canvas.save()
                    canvas.clipRect(clipRects[index]!!)
                    canvas.scale(line.scaleX, line.scaleY, line.scalePointX, line.scalePointY)
                    alphabetAttrs.forEach {
                        if (it.lineIndex == index) {
                            textPaint.alpha = it.fade
                            if (textPaint.alpha == 0) return@forEach
                            canvas.drawText(it.charText, 0, it.charText.length, it.x, it.y, textPaint)
                        }
                    }
                    canvas.restore()
                }
            }
        } else {
            lineAttrs.forEachIndexed { index, line ->
                canvas.save()
                canvas.scale(line.scaleX, line.scaleY, line.scalePointX, line.scalePointY)
                alphabetAttrs.forEach {
                    if (it.lineIndex == index) {
                        textPaint.alpha = it.fade
                        if (textPaint.alpha == 0) return@forEach
                        canvas.drawText(it.charText, 0, it.charText.length, it.x, it.y, textPaint)
                    }
                }
                canvas.restore()
            }
        }
    }

    /**
     * Uses a new paint each call, so the background fade alpha on backgroundPaint does not apply
     * here.
     */
    private fun drawBackgroundLines(canvas: Canvas) {
        if (inBackgroundAnimators.isNotEmpty()) {
            val backgroundPaint = Paint()
            try {
                backgroundPaint.color = Color.parseColor(mediaInfo.backgroundLineColor)
            } catch (e: Exception) {
                // an unparsable color keeps the paint's default color
            }
            for (lineBackground in lineRects.values) {
                canvas.save()
                canvas.drawRect(lineBackground, backgroundPaint)
                canvas.restore()
            }
        }
    }

    /**
     * Offscreen drawing for createFrame. Highlight rects are painted before the rotation, so they
     * stay upright while the text turns about topLeft. Unlike draw, the clip branch here does not
     * depend on the stage.
     */
    open fun drawText(canvas: Canvas) {
        var lineIndex = 0
        if (highlightRects.isNotEmpty()) {
            lineAttrs.forEach {
                val currentIndex = lineIndex++
                if (highlightRects.containsKey(currentIndex)) {
                    canvas.save()
                    canvas.drawRect(highlightRects[currentIndex]!!, backgroundPaint)
                    val aa = "${highlightRects[currentIndex]} ${backgroundPaint.alpha}"
                    println(aa)
                    canvas.restore()
                }
            }
        }
        if (rotation != 0f) {
            canvas.rotate(rotation, topLeft.x.toFloat(), topLeft.y.toFloat())
        }
        lineIndex = 0
        if (clipRects.isNotEmpty()) {
            lineAttrs.forEachIndexed { index, line ->
                if (clipRects.containsKey(index)) {
                    canvas.save()
                    canvas.clipRect(clipRects[lineIndex]!!)
                    canvas.scale(line.scaleX, line.scaleY, line.scalePointX, line.scalePointY)
                    alphabetAttrs.forEach {
                        if (it.lineIndex == lineIndex) {
                            textPaint.alpha = it.fade
                            if (textPaint.alpha == 0) return@forEach
                            canvas.drawText(it.charText, 0, it.charText.length, it.x, it.y, textPaint)
                        }
                    }
                    canvas.restore()
                }
                lineIndex++
            }
        } else {
            lineAttrs.forEachIndexed { index, line ->
                canvas.save()
                canvas.scale(line.scaleX, line.scaleY, line.scalePointX, line.scalePointY)
                alphabetAttrs.forEach {
                    if (it.lineIndex == lineIndex) {
                        textPaint.alpha = it.fade
                        if (textPaint.alpha == 0) return@forEach
                        canvas.drawText(it.charText, 0, it.charText.length, it.x, it.y, textPaint)
                    }
                }
                lineIndex++
                canvas.restore()
            }
        }
    }

    /**
     * Case-insensitive; anything other than "center" or "left" becomes right. Only the lines'
     * gravity value changes; start positions stay until the next setStaticLayout.
     */
    fun setAlign(align: String) {
        val lowerCaseTempTemp = align.lowercase(Locale.US)
        var alignTemp: Int
        if (lowerCaseTempTemp == "center") {
            alignTemp = Gravity.CENTER
            mediaInfo.textGravity = "center"
        } else if (lowerCaseTempTemp == "left") {
            alignTemp = Gravity.LEFT
            mediaInfo.textGravity = "left"
        } else {
            alignTemp = Gravity.RIGHT
            mediaInfo.textGravity = "right"
        }
        lineAttrs.forEach {
            it.textGravity = alignTemp
        }
    }


    /**
     * Paint changes show on the next draw; letter positions are not measured again.
     */
    fun setColor(color: Int) {
        textPaint.color = color
    }

    /**
     * Letter positions measured with the old typeface stay until the next setStaticLayout.
     */
    fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
    }

    /**
     * Stroke width here is the plain product of size and outline width, without the minimums
     * getOutlineStrokeWidth applies. Margins are recomputed from the new font height.
     */
    fun setTextSize(textSize: Float) {
        textPaint.textSize = textSize
        Log.d(TAG, "2 textPaint: ${textPaint.textSize}")
        textPaint.strokeWidth = textPaint.textSize * mediaInfo.outlineWidth
        updateMargins(mediaInfo)
    }

    /**
     * Paint letter spacing is in ems; below API 21 this does nothing.
     */
    fun setLetterSpacing(letterSpacing: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.letterSpacing = letterSpacing
        }
    }

    fun setShader(shader: Shader) {
        textPaint.setShader(shader)
    }

    /**
     * OUTLINE_FILL gives FILL_AND_STROKE, OUT_FILL gives STROKE, and anything else, null included,
     * gives FILL.
     */
    fun toPaintStyle(style: String?): Paint.Style {
        return if (style == PaintStyleType.OUTLINE_FILL.typeValue) Paint.Style.FILL_AND_STROKE else if (style == PaintStyleType.OUT_FILL.typeValue) Paint.Style.STROKE else Paint.Style.FILL
    }

    /**
     * Converts 0–1 opacity to 0–255, capping at 255; 0.6 gives 153.
     */
    private fun toAlpha(alpha: Float): Int {
        val alphaInt = (alpha * 255).toInt()
        return if (alphaInt > 255) {
            255
        } else {
            alphaInt
        }
    }

    /**
     * Treats the value as a multiple of the current text size: size 40 and 0.1 give 4 px.
     */
    fun toPixels(textSize: Float): Float {
        return textPaint.textSize * textSize
    }

    open fun setDuration(duration: Long) {
        this.duration = duration
    }

    /**
     * Joins the laid-out lines with "\n", with none at the end, so wrapped lines come back as
     * separate lines; with no lines it returns "".
     */
    fun getFullText(): String {
        var fullText = ""
        var index = 0
        for (line in lineAttrs) {
            fullText += if (index == lineAttrs.size - 1) {
                line.charText
            } else {
                line.charText + "\n"
            }
            index++
        }
        return fullText
    }


    /**
     * Fixed shadow blur radius in pixels.
     */
    fun getShadowRadius(): Float {
        return 5.0f
    }

    /**
     * Example: size 40 and value 0.01 give 0.4 px, raised to 0.5 for OUTLINE_FILL and to 1 for
     * OUT_FILL, and kept at 0.4 for plain fill.
     */
    fun getOutlineStrokeWidth(style: String?, value: Float): Float {
        var outlineStrokeWidth = toPixels(value)
        if (style == PaintStyleType.OUTLINE_FILL.typeValue) {
            if (outlineStrokeWidth < 0.5) {
                outlineStrokeWidth = 0.5f
            }
        } else if (style == PaintStyleType.OUT_FILL.typeValue) {
            if (outlineStrokeWidth < 1) {
                outlineStrokeWidth = 1f
            }
        }
        return outlineStrokeWidth
    }

    /**
     * Starts a full rebuild of records, animators and rects, so setMediaInfo must already have
     * run. Empty text clears the line backgrounds, which layout only refills when background
     * animators exist.
     */
    open fun setStaticLayout(staticLayout: StaticLayout) {
        this.staticLayout = staticLayout
        if (staticLayout.text.isEmpty()) {
            lineRects.clear()
        }
        layoutAnimatedText()
    }

    fun getTag(): String {
        return TAG
    }

    /**
     * Changes the timeline used by createFrame on its next call; animator sets are unaffected.
     */
    fun setLeadInTime(leadInTime: Long) {
        this.leadInTime = leadInTime
    }

    fun getTextPaint(): TextPaint {
        return textPaint
    }

    /**
     * Only stores the angle; drawText applies it on each frame.
     */
    private fun applyRotation(info: MediaTextInfo) {
        rotation = info.rotation
    }


}
