/*
 * A SeekBar that draws an indicator bitmap above the thumb, with the current value as text, and
 * fades the label out after use unless drawTextForever is set. Touch start, the progress setters
 * and becoming visible reset or restart the fade. The animator writes textAlpha and textVisible,
 * and onDraw reads them each frame. A show that happens before the view is attached is stored as a
 * runnable and run in onAttachedToWindow. The view listens to itself and forwards every change
 * event to the external listener.
 */
package com.cydelor.edit.filter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.EditResourceIds
import java.text.DecimalFormat

@SuppressLint("AppCompatCustomView")
class VideoProgressSeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs),
    SeekBar.OnSeekBarChangeListener {

    /**
     * Overriding setOnSeekBarChangeListener stores the caller's listener here, so this view stays
     * the SeekBar's real listener.
     */
    private var externalSeekBarListener: SeekBar.OnSeekBarChangeListener? = null
    private lateinit var paint: Paint
    private var indicatorBitmap: Bitmap? = null
    private val textBounds = Rect()
    private var drawTextForever = false
    /**
     * The label is (progress + valueOffset) / divisor in integer division, e.g. progress 250,
     * offset 0, divisor 100 gives 2.
     */
    private var divisor = 1
    private var valueOffset = 0
    private val formatter by lazy { DecimalFormat("#") }
    /**
     * This stays in 0..255; the animator writes it and onDraw copies it into paint.alpha.
     */
    private var textAlpha = 255
    private var textVisible = true
    private var fadeAnimator: ValueAnimator? = null
    /**
     * This is set only when the view turns visible while detached, and is run once on attach.
     */
    private var pendingShowAction: Runnable? = null
    private var attachedToWindow = false
    private var visibilityCallback: ((Int) -> Unit)? = null

    init {
        initialize()
    }

    private fun initialize() {
        progressDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.progressTrack, null)
        thumb = ResourcesCompat.getDrawable(resources, DrawableRes.progressThumb, null)
        indicatorBitmap =
            ContextCompat.getDrawable(context, DrawableRes.progressIndicator)?.toBitmap()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        paint.color = ContextCompat.getColor(context, EditResourceIds.editToolbarBg)
        paint.textSize = DensityUtils2.spToPx(context, 14F)
        // This calls the super setter directly because this class's override only stores the
        // external listener; without it, no tracking callbacks would reach this view.
        super.setOnSeekBarChangeListener(this)
    }

    /**
     * Cancelling first stops a running animator from writing a lower alpha after the label has
     * been restored to full opacity.
     */
    private fun resetFade() {
        fadeAnimator?.cancel()
        textAlpha = 255
        paint.alpha = textAlpha
        textVisible = true
    }

    private fun startFadeAnimation() {
        resetFade()
        invalidate()
        // The label stays fully opaque for the 1000 ms start delay, then fades from 255 to 0 over
        // 200 ms.
        fadeAnimator =
            ValueAnimator.ofInt(255, 0).setDuration(200)?.apply {
                addUpdateListener {
                    textAlpha = it.animatedValue as Int
                    // ofInt ends exactly at 0, so the last update hides the label and onDraw stops
                    // drawing it.
                    if (textAlpha <= 0) {
                        textVisible = false
                    }
                    invalidate()
                }
                startDelay = 1000
                start()
            }
    }

    var visibilityListener: ((Int) -> Unit)?
        get() = visibilityCallback
        set(value) {
            visibilityCallback = value
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        if (!drawTextForever) {
            pendingShowAction?.run()
            pendingShowAction = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
        if (!drawTextForever) {
            // Dropping the pending show and resetting the fade leaves a clean state for the next
            // attach.
            pendingShowAction = null
            resetFade()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The super constructor may trigger drawing before the paint exists
        if (!::paint.isInitialized) {
            return
        }

        // In forever mode, textVisible is ignored, so a finished fade does not hide the label.
        if (!drawTextForever && !textVisible) {
            return
        }

        val progressText = formatter.format((progress + valueOffset) / divisor).toString()
        paint.getTextBounds(progressText, 0, progressText.length, textBounds)

        // This alpha applies to both the bitmap and the text, so they fade together.
        paint.alpha = textAlpha

        // With width 400, paddings 20 each, progress 30 and max 100, the track is 360, percent is
        // 0.3 and the centre is at 128. The text and the bitmap are each shifted left by half
        // their width.
        val percent = progress.toFloat() / max.toFloat()
        val textX =
            (width - paddingLeft - paddingRight) * percent - textBounds.width() * 0.5f + paddingLeft
        val bitmap = indicatorBitmap
        if (bitmap != null) {
            val bitmapX =
                percent * (width - paddingLeft - paddingRight) - bitmap.width * 0.5f + paddingLeft
            canvas.drawBitmap(bitmap, bitmapX, 0f, paint)
            // The bitmap is drawn at the top, and the text baseline sits at 60% of its height;
            // nothing is drawn if the bitmap failed to load.
            val textY = bitmap.height * 0.6f
            canvas.drawText(progressText, textX, textY, paint)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        externalSeekBarListener?.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        externalSeekBarListener?.onStartTrackingTouch(seekBar)
        if (!drawTextForever) {
            resetFade()
            invalidate()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        externalSeekBarListener?.onStopTrackingTouch(seekBar)
        if (!drawTextForever) {
            startFadeAnimation()
        }
    }

    fun setDrawTextForever(drawTextForever: Boolean) {
        this.drawTextForever = drawTextForever
        // A redraw is scheduled so the new mode shows at once.
        postInvalidate()
    }

    override fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        externalSeekBarListener = listener
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Also called from the super constructor, before the paint is initialized
        if (::paint.isInitialized && !drawTextForever) {
            // Every programmatic update restarts the fade, keeping the label visible for another
            // second.
            startFadeAnimation()
        }
    }

    override fun setProgress(progress: Int, animate: Boolean) {
        super.setProgress(progress, animate)
        if (::paint.isInitialized && !drawTextForever) {
            startFadeAnimation()
        }
    }

    override fun setVisibility(visibility: Int) {
        val oldVisibility = this.visibility
        super.setVisibility(visibility)
        // The callback gets the new visibility before the fade logic runs, even in forever mode.
        visibilityCallback?.invoke(visibility)
        if (drawTextForever) {
            return
        }
        // Only a change from not visible to visible starts a fade; setting VISIBLE again on a
        // visible view does nothing here.
        if (oldVisibility != View.VISIBLE && visibility == View.VISIBLE) {
            if (attachedToWindow) {
                startFadeAnimation()
            } else {
                pendingShowAction = Runnable {
                    startFadeAnimation()
                }
            }
        } else if (visibility != View.VISIBLE) {
            // Hiding the view cancels any deferred show, so a later attach will not start a fade
            // for a hidden view.
            pendingShowAction = null
            resetFade()
        }
    }
}
