/*
 * Plays a list of bitmaps as a looping animation, scaling the current frame to the drawable's
 * bounds. start() posts the drawable itself as a Runnable through scheduleSelf. Each run()
 * advances the index, invalidates, and re-posts after the new frame's duration. stop() removes the
 * pending post and leaves index as it is. Scheduling only reaches a handler once the drawable has
 * a Callback, such as a view it is attached to.
 */
package com.lanrovo.justshot.framesequence

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * An animation of decoded frames, each shown for its duration, looping. start() runs it,
 * stop() holds the current frame.
 */
open class FrameSequenceDrawable(
    private val frames: List<Bitmap>,
    private val durationsMs: IntArray
) : Drawable(), Animatable, Runnable {

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var index = 0
    private var running = false

    init {
        // One duration per frame and at least one frame, so index and durationsMs[index] stay in
        // range together.
        require(frames.isNotEmpty() && frames.size == durationsMs.size) { "one duration a frame" }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(frames[index], null, bounds, paint)
    }

    /**
     * Intrinsic size is taken from the first frame only.
     */
    override fun getIntrinsicWidth(): Int = frames[0].width

    override fun getIntrinsicHeight(): Int = frames[0].height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() {
        // A single frame never changes, so nothing is scheduled; a second start() while running
        // would double the posts.
        if (running || frames.size < 2) return
        running = true
        // The current frame stays for its own duration before run() advances.
        scheduleSelf(this, SystemClock.uptimeMillis() + durationsMs[index])
    }

    override fun stop() {
        running = false
        unscheduleSelf(this)
    }

    override fun isRunning(): Boolean = running

    /** Shows the next frame and schedules the one after. */
    override fun run() {
        // Guards against a post that was already queued when stop() ran.
        if (!running) return
        // Wraps around: with 3 frames, index 2 goes back to 0.
        index = (index + 1) % frames.size
        invalidateSelf()
        scheduleSelf(this, SystemClock.uptimeMillis() + durationsMs[index])
    }
}
