/*
 * Draws a horizontal strip of recycled child views with two mask rectangles and two vertical
 * boundary lines on top, and mirrors both drawing and touch input when the layout is
 * right-to-left. The geometry comes from a WaveLayoutManager. setLayoutManager keeps a typed
 * reference to it, and updateFromLayoutManager copies its head rect, clip rect and scroll values
 * into fields that drawChild reads. The RTL flip is a single canvas transform per draw pass,
 * guarded by the mirror flag.
 */
package com.cydelor.edit.clip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.edit.EditResourceIds

class WaveRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    companion object {
        private const val TAG = "WaveRecyclerView"
    }

    private var horioffset = 0f
    /**
     * Left x of the first boundary line, set to 40dp in pixels by initPaints.
     */
    private var line_start_x = 0
    private var mMaxStopScrollOffset = 0f

    private var mWaveLayoutManager: WaveLayoutManager? = null
    private var mWaveMaskRect: Rect? = null
    private var mWaveMaxMaskRect: Rect? = null
    /**
     * Height of the masked band, 70dp in pixels. The rects reach this value plus paddingTop, while
     * the lines stop at it.
     */
    private var maskHeightInPixels = 0

    private lateinit var mMaskPaint: Paint
    private lateinit var mMaskMaxPaint: Paint
    private lateinit var mWhitePaint: Paint

    /**
     * Set only in RTL, once the current pass has flipped the canvas.
     */
    private var mirror = false

    init {
        initPaints()
    }

    private fun initPaints() {
        val maskColor = ContextCompat.getColor(context, EditResourceIds.editEmptyIcon)
        val maskColorMax = ContextCompat.getColor(context, EditResourceIds.editGridBg)
        val lineColor = ContextCompat.getColor(context, EditResourceIds.editPopupBg)

        mMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = maskColor
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            isFilterBitmap = true
        }

        mMaskMaxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = maskColorMax
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            isFilterBitmap = true
        }

        mWhitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = DensityUtils2.dpToPx(context, 1f).toFloat()
        }

        line_start_x = DensityUtils2.dpToPx(context, 40)
        maskHeightInPixels = DensityUtils2.dpToPx(context, 70f)
    }

    private fun setHorizontalOffset(offset: Float) {
        horioffset = offset
    }

    private fun setWaveMaskRect(rect: Rect?) {
        mWaveMaskRect = rect
    }

    private fun setWaveMaxMaskRect(rect: Rect?) {
        mWaveMaxMaskRect = rect
    }

    /**
     * Reads values only when a WaveLayoutManager has been set. Nothing here requests a redraw, so
     * the new rects appear on the next draw pass.
     */
    fun updateFromLayoutManager() {
        mWaveLayoutManager?.let {
            setWaveMaskRect(it.getHeadRect())
            setWaveMaxMaskRect(it.getClipRect())
            setHorizontalOffset(it.getCurrentScrollX().toFloat())
            mMaxStopScrollOffset = it.getMaxScrollOffset().toFloat()
        }
    }

    override fun computeHorizontalScrollOffset(): Int {
        return super.computeHorizontalScrollOffset()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // In RTL the content is drawn mirrored, so mirror the touch position too
        if (ScreenUtils.isRtl(context)) {
            // Example: in a 1000px-wide view, a touch at x=300 arrives at x=700, and y is replaced
            // by 0. The event is changed before the enabled check below.
            ev.setLocation(width - ev.x, 0f)
        }

        return if (!isEnabled) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        mirror = false
        super.dispatchDraw(canvas)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // The flip must happen only once per pass. The transform stays on the canvas for the
        // following children, so flipping again would undo it. The flag is cleared at the start
        // of every draw pass, and also by invalidate() and requestLayout().
        if (ScreenUtils.isRtl(context) && !mirror) {
            canvas.translate(width.toFloat(), 0f)
            canvas.scale(-1f, 1f)
            mirror = true
        }
        val result = super.drawChild(canvas, child, drawingTime)
        // The masks are drawn after every child, not once per pass. Their bottom is reset on each
        // call, replacing the bottom the layout manager supplied.
        mWaveMaskRect?.let {
            it.bottom = maskHeightInPixels + paddingTop
            canvas.drawRect(it, mMaskPaint)
        }
        mWaveMaxMaskRect?.let {
            it.bottom = maskHeightInPixels + paddingTop
            canvas.drawRect(it, mMaskMaxPaint)
        }

        val adapter = adapter
        // With no items only the masks are drawn.
        if (adapter == null || adapter.itemCount == 0) {
            return result
        }

        val itemWidth = child.width
        // Example: at density 2, startX is 80+2=82px, so the lines sit at x=81 and, for 100px
        // children, at x=581. The second line follows the width of the child just drawn.
        val startX = line_start_x + DensityUtils2.dpToPx(context, 1f)

        Log.e(TAG, "drawChild: horioffset=$horioffset mMaxStopScrollOffset=$mMaxStopScrollOffset")

        // Boundary lines at the start and five items further
        canvas.drawLine(
            startX - 1f,
            0f,
            startX - 1f,
            maskHeightInPixels.toFloat(),
            mWhitePaint
        )
        canvas.drawLine(
            startX + itemWidth * 5 - 1f,
            0f,
            startX + itemWidth * 5 - 1f,
            maskHeightInPixels.toFloat(),
            mWhitePaint
        )
        return result
    }

    /**
     * In LTR the flag is never set, so only RTL needs it cleared before the next pass.
     */
    override fun invalidate() {
        if (ScreenUtils.isRtl(context)) {
            mirror = false
        }
        super.invalidate()
    }

    /**
     * Every offset is negated, in LTR as well as RTL, so the view moves opposite to the requested
     * direction.
     */
    override fun offsetLeftAndRight(offset: Int) {
        super.offsetLeftAndRight(-offset)
    }

    override fun requestLayout() {
        if (ScreenUtils.isRtl(context)) {
            mirror = false
        }
        super.requestLayout()
    }

    /**
     * A layout manager of another type is still installed, but the previously stored
     * WaveLayoutManager reference stays, and updateFromLayoutManager keeps reading from it.
     */
    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is WaveLayoutManager) {
            mWaveLayoutManager = layout
        }
    }
}
