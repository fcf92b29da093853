/*
 * Draws a rectangular outline for a box held in screen coordinates, optionally rotated and with a
 * handle bitmap centred on its bottom-right corner. The box comes from XML dimensions in init and
 * can be replaced by setRect. onLayout records the view's own screen position, and onDraw
 * subtracts it so the outline lands over that box. Every setter except setResizeSize calls
 * invalidate.
 */
package com.calnonex.component.staticedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.calnonex.component.staticedit.StaticEditDrawableIds
import com.calnonex.component.staticedit.StaticEditStyleable

class RectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 旋转角度
     */
    private var rotateDegree = 0f

    /**
     * 以(0,0)为起点、大小与viewRect相同的边框绘制区域
     */
    private val boundsRect = Rect()

    /**
     * Border color.
     */
    private var borderColor = Color.parseColor("#80FCDF00")

    /**
     * Border width.
     */
    private var borderWidth = 4.0f

    /**
     * The Border paint.
     */
    private val borderPaint: Paint

    /**
     * 边框矩形的位置和大小
     */
    private val viewRect = Rect()

    /**
     * Only width and height matter, because setResizeSize keeps left and top at 0; an empty size
     * hides the handle.
     */
    private val resizeSize = Rect()

    /**
     * The view's own screen position, refreshed in onLayout and subtracted in onDraw.
     */
    private val screenLocation = IntArray(2)

    /**
     * 旋转的方式，0表示围绕中心点旋转，1表示围绕左上角旋转
     */
    private var rotateCenter = 1

    /**
     * Kept as a Lazy so the handle bitmap, scaled to dpToPx(32), is decoded only when a non-empty
     * handle is first drawn.
     */
    private val resizeBitmapLazy = lazy {
        loadScaledBitmap(StaticEditDrawableIds.deleteDrawable, dpToPx(32))
    }

    private val resizeBitmap by resizeBitmapLazy

    private val resizeRect = Rect()

    private var left = 0f

    private var top = 0f

    private var width = 0f

    private var height = 0f

    /**
     * Does not invalidate, so a new size shows only on the next draw; calling it with no arguments
     * hides the handle.
     */
    fun setResizeSize(right: Int = 0, bottom: Int = 0) {
        resizeSize.setEmpty()
        resizeSize.right = right
        resizeSize.bottom = bottom
    }

    init {
        val rotateMatrix = Matrix()
        val path = Path()
        val array = context.obtainStyledAttributes(attrs, StaticEditStyleable.RectView)
        left = array.getDimension(StaticEditStyleable.left, 0f)
        top = array.getDimension(StaticEditStyleable.top, 0f)
        width = array.getDimension(StaticEditStyleable.width, 0f)
        height = array.getDimension(StaticEditStyleable.height, 0f)
        borderColor = array.getColor(StaticEditStyleable.borderColor, Color.parseColor("#80FCDF00"))
        borderWidth = array.getDimension(StaticEditStyleable.borderWidth, 4.0f)
        array.recycle()
        // Float dimensions are truncated to Int, e.g. left 10.6 and width 20.6 give left 10 and
        // right 31.
        viewRect.set(left.toInt(), top.toInt(), (left + width).toInt(), (top + height).toInt())

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth
    }

    override fun onDraw(canvas: Canvas) {
        boundsRect.setEmpty()
        boundsRect.set(0, 0, viewRect.width(), viewRect.height())
        canvas.save()
        // Shifting by minus the view's screen location and then by viewRect's origin puts local
        // (0,0) at the box's top-left, so the rotation that follows pivots in box-local
        // coordinates.
        canvas.translate(-screenLocation[0].toFloat(), -screenLocation[1].toFloat())
        canvas.translate(viewRect.left.toFloat(), viewRect.top.toFloat())
        // Any rotateCenter other than 0 or 1 draws without rotation.
        if (rotateCenter == 1) {
            canvas.rotate(rotateDegree, boundsRect.left.toFloat(), boundsRect.top.toFloat())
        } else if (rotateCenter == 0) {
            // Because boundsRect starts at 0, this is the box centre, e.g. a 200x100 box pivots at
            // (100,50).
            canvas.rotate(
                rotateDegree,
                (boundsRect.left + boundsRect.width()) / 2f,
                (boundsRect.top + boundsRect.height()) / 2f
            )
        }
        canvas.drawRect(boundsRect, borderPaint)
        if (!resizeSize.isEmpty()) {
            resizeRect.setEmpty()
            // Centres the handle on the bottom-right corner, e.g. a 64x64 handle on a 200x100 box
            // gives (168,68,232,132).
            resizeRect.set(
                boundsRect.right - resizeSize.width() / 2,
                boundsRect.bottom - resizeSize.height() / 2,
                boundsRect.right + resizeSize.width() / 2,
                boundsRect.bottom + resizeSize.height() / 2
            )
            // Skips drawing once the bitmap has been recycled, since drawing a recycled bitmap
            // throws.
            if (!resizeBitmap.isRecycled) {
                canvas.drawBitmap(resizeBitmap, null, resizeRect, null)
            }
        }
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The offset is read again only when the layout bounds changed.
        if (changed) {
            getLocationOnScreen(screenLocation)
        }
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setRect(rect: Rect) {
        viewRect.set(rect)
        invalidate()
    }

    fun setRotate(degree: Float) {
        rotateDegree = degree
        invalidate()
    }

    fun setRotateCenter(center: Int) {
        rotateCenter = center
        invalidate()
    }
}
