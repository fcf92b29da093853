/*
 * Turns touch events on one view into dragging and pinch scaling. ACTION_DOWN resets the gesture
 * state held in fields, and later events read it. Drag steps are raw-screen deltas between
 * successive events, so every moved view shifts by the same amount.
 */
package com.calnonex.component.staticedit.control

import android.view.MotionEvent
import android.view.View
import com.calnonex.component.base.component.static_edit.IStaticCellView
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Drags the touched view, and the cells of its translation group with it, once the finger has
 * moved past touchThreshold. With scaling enabled a second finger scales the touched view.
 */
class DragTouchListener : View.OnTouchListener {

    /**
     * Per-axis distance in raw pixels from the down point that starts a drag. With 0, any movement
     * starts it.
     */
    var touchThreshold = 0f
    private var scaleEnabled = true
    private var translationViews: List<IStaticCellView> = emptyList()
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    /**
     * Finger span when the second finger went down. A value of 0 means no pinch is active, and it
     * guards the division below.
     */
    private var startSpan = 0f
    private var startScale = 1f

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    fun setTranslationViews(views: List<IStaticCellView>) {
        translationViews = views
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                lastX = downX
                lastY = downY
                dragging = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (scaleEnabled && event.pointerCount == 2) {
                startSpan = span(event)
                startScale = v.scaleX
            }
            MotionEvent.ACTION_MOVE -> {
                // A pinch skips dragging but still advances lastX/lastY, so the next drag step
                // doesn't jump. Example: a start span of 200, a current span of 300 and a start
                // scale of 1 give a scale of 1.5 on both axes.
                if (scaleEnabled && event.pointerCount == 2 && startSpan > 0f) {
                    val scale = startScale * span(event) / startSpan
                    v.scaleX = scale
                    v.scaleY = scale
                    lastX = event.rawX
                    lastY = event.rawY
                    return true
                }
                if (!dragging && (abs(event.rawX - downX) > touchThreshold || abs(event.rawY - downY) > touchThreshold)) {
                    dragging = true
                }
                if (dragging) {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    moveBy(v, dx, dy)
                    // The touched view, which has already moved, is skipped, and so is its parent,
                    // since moving the parent would shift the view a second time.
                    translationViews.forEach { cell ->
                        if (cell is View && cell !== v && cell !== v.parent) moveBy(cell, dx, dy)
                    }
                }
                lastX = event.rawX
                lastY = event.rawY
            }
            // Lifting any finger stops scaling until a new second finger comes down.
            MotionEvent.ACTION_POINTER_UP -> startSpan = 0f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

    private fun moveBy(view: View, dx: Float, dy: Float) {
        view.translationX += dx
        view.translationY += dy
    }

    /**
     * Uses view-local coordinates of the first two pointers. Only the ratio of spans matters.
     */
    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
}
