/*
 * Shows one sticker, either an animated GIF decoded as a Movie or a still Bitmap, and lets the
 * user move, pinch-scale, rotate, copy and delete it by touch. Three matrices hold its placement:
 * gifMatrix draws the image, borderMatrix gives the outline corners from which every hit test and
 * handle position is derived, and borderDisplayMatrix feeds the on-screen rectangle reported
 * through IStickerCallback. A resource or path must be set before setDisplaySize, which centres
 * and fits the sticker and sets the scale limits. onDraw recomputes the handle rectangles that
 * onTouchEvent later hit-tests, and while visible it keeps posting redraws so GIF frames advance
 * from a start time that stop and play shift. drawFrame and exportConfig render or snapshot the
 * same matrices for use outside the view.
 */
package com.calnonex.sticker.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calnonex.component.base.component.sticker.IStickerCallback
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.sticker.IStickerView
import com.calnonex.component.base.component.sticker.StickerType
import java.io.File
import java.io.InputStream
import java.util.Collections
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.sqrt

class StickerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), IStickerView {

    /**
     * Resource id of the current sticker, -1 when it came from a path; setStickerResource clears
     * resourcePath and setStickerPath sets this to -1, so only one source is recorded at a time.
     */
    override var resourceId: Int = -1
        private set
    override var resourceName: String? = null
        private set
    override var resourcePath: String? = null
        private set
    override var stickerType: StickerType = StickerType.GIF
        private set

    /**
     * onDraw draws gifMovie when it is set and falls back to bitmap otherwise; the bitmap branches
     * of the setters clear gifMovie.
     */
    private var gifMovie: Movie? = null
    private var bitmap: Bitmap? = null

    /**
     * startTime is the uptime at which frame 0 of the GIF was shown, with 0 meaning not yet
     * started; currentAnimationTime is the offset into the GIF in milliseconds that drawGif uses.
     */
    private var startTime: Long = 0
    private var currentAnimationTime: Int = 0

    /**
     * Size of the area the sticker is laid out in, as given to setDisplaySize; centring, the fit
     * scale and the scale limits are all computed from it.
     */
    override var displayWidth: Int = 0
        private set
    override var displayHeight: Int = 0
        private set
    // 素材原始尺寸
    private var stickerWidth: Int = 0
    private var stickerHeight: Int = 0
    /**
     * Angle in degrees of the unrotated diagonal, atan2(height, width); rotateDegree computes it
     * on first use, and each setter resets it to 0 so it is recomputed for the new size.
     */
    private var initialRotation: Float = 0f

    /**
     * touchEnabled gates all gesture handling, while inEdit only controls whether the outline and
     * handles are drawn; the handle rectangles are still hit-tested from their last drawn
     * positions.
     */
    private var touchEnabled: Boolean = false
    private var inEdit: Boolean = false
    private var deleteEnabled: Boolean = true
    private var copyEnabled: Boolean = true
    private var scaleEnabled: Boolean = true

    /**
     * ACTION_MOVE checks these in the order multiTouch, then rotating, then dragging, and up or
     * cancel clears all three.
     */
    private var dragging = false
    private var rotating = false
    private var lastX = 0f
    private var lastY = 0f
    private var lastAngle = 0f
    /**
     * lastDistance is the pivot-to-finger distance at the last accepted resize step, so each step
     * scales by the ratio to it. halfDiagonal is half the unscaled diagonal, set in centerSticker,
     * and dividing the current distance by it gives the absolute scale that is checked against the
     * limits.
     */
    private var lastDistance: Float = 0f
    private var halfDiagonal: Double = 0.0

    private var multiTouch: Boolean = false
    /**
     * gifMatrix positions the image pixels and borderMatrix the outline, and both receive the same
     * gestures. centerSticker's translation for gifMatrix also adds an offset for when the stored
     * size differs from the source size. Gestures give borderDisplayMatrix translations and scales
     * but never a rotation, and borderRectOnScreen reads its values as an axis-aligned box.
     */
    private var gifMatrix = Matrix()
    private var borderMatrix = Matrix()
    /**
     * Scale bounds relative to the source size; updateScaleLimits replaces them whenever the
     * sticker is centred.
     */
    private var minScale = 0.5f
    private var maxScale = 1.5f

    private var borderPaint = Paint()
    /**
     * Hit rectangles for the handles, each iconSize square and centred on an outline corner:
     * delete at top-left, copy at top-right, resize at bottom-right. bottomLeftRect sits at
     * bottom-left and is used to measure the bottom edge. onDraw rewrites all four on every frame.
     */
    private var deleteRect: Rect = Rect()
    private var resizeRect: Rect = Rect()      // 控制点=缩放
    private var copyRect: Rect = Rect()
    private var bottomLeftRect: Rect = Rect()

    private var borderDisplayMatrix: Matrix = Matrix()

    // 数据交互
    private var stickerCallback: IStickerCallback? = null
    // 是否暂停绘制
    @Volatile
    private var paused: Boolean = false
    /**
     * Cleared when the window, the view or the screen is hidden. postInvalidateIfVisible checks
     * this flag, so the redraw loop stops while hidden and the visibility callbacks restart it.
     */
    private var visible: Boolean = true

    /**
     * After setBorderIcon has been called, the four custom icons replace the built-in delete, copy
     * and resize bitmaps in onDraw and in onDetachedFromWindow; a null icon leaves that corner
     * undrawn.
     */
    private var hasIcons = false
    private var topLeftIcon: Bitmap? = null
    private var topRightIcon: Bitmap? = null
    private var bottomLeftIcon: Bitmap? = null
    private var bottomRightIcon: Bitmap? = null

    /**
     * Lets a down event outside the sticker and its handles still start a drag, instead of being
     * left unconsumed.
     */
    private var fullScreenGesture = false

    /**
     * Built-in handle bitmaps are created on first use at iconSize; lazy blocks run only after
     * construction, so iconSize already holds its value by then.
     */
    private val deleteBitmapLazy: Bitmap by lazy {
        StickerBitmapUtils.createBitmap(
            this@StickerView,
            BitmapSourceType.DELETE,
            iconSize
        )
    }

    private val copyBitmapLazy: Bitmap by lazy {
        StickerBitmapUtils.createBitmap(
            this@StickerView,
            BitmapSourceType.COPY,
            iconSize
        )
    }

    private val resizeBitmapLazy: Bitmap by lazy {
        StickerBitmapUtils.createBitmap(
            this@StickerView,
            BitmapSourceType.RESIZE,
            iconSize
        )
    }

    // 添加双指
    private val pivot = PointF()
    /**
     * Finger spacing at the last applied pinch step; the next step scales by the ratio of the new
     * spacing to this one.
     */
    private var lastPinchDistance = 0f

    /**
     * Axis-aligned bounds of the outline, refreshed by updateBorderRect before the drag limits are
     * checked.
     */
    private val borderRect = RectF()

    /**
     * Reused by onDraw so that reading the matrix allocates nothing per frame.
     */
    private val matrixValues = FloatArray(9)

    init {
        // Draws in a software layer. The border stroke starts as 2 px black, and setBorderColor
        // and setBorderWidth change this same paint.
        setLayerType(LAYER_TYPE_SOFTWARE,null)

        borderPaint.apply {
            color = Color.parseColor("#000000")
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
    }

    /**
     * Recycles either the custom or the built-in handle icons, chosen by hasIcons, and also the
     * sticker bitmap. Reading a lazy icon here creates it first if it was never drawn. drawBitmap
     * checks isRecycled, so a recycled sticker bitmap is skipped rather than drawn.
     */
    override fun onDetachedFromWindow() {
        if (hasIcons) {
            recycleBitmap(topLeftIcon)
            recycleBitmap(topRightIcon)
            recycleBitmap(bottomLeftIcon)
            recycleBitmap(bottomRightIcon)
        } else {
            recycleBitmap(copyBitmapLazy)
            recycleBitmap(deleteBitmapLazy)
            recycleBitmap(resizeBitmapLazy)
        }
        recycleBitmap(bitmap)
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.onTouchEvent(event)

        var needCallBack = true
        var hasCopy = false
        var released = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Handles are tested in priority order delete, copy, resize, then body. deleteRect
                // is centred on the top-left corner, so a tap on the inner part of that corner
                // deletes rather than drags when deletion is on; with deletion off, the tap falls
                // through to the later tests.
                if (isTouchInRect(event, deleteRect) and deleteEnabled) {
                    // 匹配的是删除的范围
                    stickerCallback?.onDelete(this)
                } else if (isTouchInRect(event, copyRect)) {
                    // 匹配的是复制的范围
                    hasCopy = true
                } else if (isTouchInResizeArea(event)) {
                    // 匹配的是缩放+旋转的范围
                    rotating = true
                    // Records the finger's starting angle around the top-left corner, the pivot,
                    // and the finger's distance from that pivot; later moves work in differences
                    // from these. updatePivot must run before getDistanceFromPivot, which measures
                    // from the new pivot.
                    lastAngle = getTouchAngle(event)
                    updatePivot(event)
                    lastDistance = getDistanceFromPivot(event)
                } else if (isTouchInsideSticker(event)) {
                    // 匹配的是贴纸区域
                    dragging = true
                    lastX = event.getX(0)
                    lastY = event.getY(0)
                } else if (fullScreenGesture) {
                    // 全屏手势
                    dragging = true
                    lastX = event.getX(0)
                    lastY = event.getY(0)
                } else {
                    needCallBack = false
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // getPointerDistance returns 0 unless exactly two pointers are down, so a third
                // finger, or two fingers closer than 20 px, leaves multiTouch off. In every case a
                // single-finger drag or rotate in progress stops.
                val distance = getPointerDistance(event)
                if (distance > 20f) {
                    multiTouch = true
                    lastPinchDistance = distance
                    updatePivot(event)
                }else{
                    multiTouch = false
                }
                dragging = false
                rotating = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (multiTouch) {
                    val distance = getPointerDistance(event)
                    // Acts only once the spacing has changed by at least 20 px since the last
                    // applied step. For example, spacing going from 200 to 250 scales by 1.25, and
                    // lastPinchDistance becomes 250.
                    if (distance != 0f && abs(distance - lastPinchDistance) >= 20f) {
                        var scale = distance / lastPinchDistance
                        // Projects the scale after this step from the current on-screen
                        // bottom-edge length. With a 400 px source drawn 600 px wide and a step of
                        // 1.25, realScale is 750 / 400 = 1.875; if maxScale is 1.5, the step is
                        // replaced by 1. Shrinking is still allowed at the maximum, and growing at
                        // the minimum.
                        val realScale = getResizedWidth() * scale / stickerWidth
                        // 小于最小 则不可以继续缩小
                        if (realScale <= minScale && scale < 1f) {
                            scale = 1f
                        } else if (realScale >= maxScale && scale > 1f) {
                            scale = 1f
                        }
                        // Applying the same scale about the same pivot keeps the image, the
                        // outline and the on-screen box in step.
                        gifMatrix.postScale(scale, scale, pivot.x, pivot.y)
                        borderMatrix.postScale(scale, scale, pivot.x, pivot.y)
                        borderDisplayMatrix.postScale(scale, scale, pivot.x, pivot.y)
                        stickerCallback?.onRectChange(this.borderRectOnScreen)
                        invalidate()
                        lastPinchDistance = distance
                    }
                } else if (rotating && scaleEnabled) {
                    var scale = 1f
                    // Rotation is twice the change in the finger's angle around the top-left
                    // corner since the last move.
                    val angle = (getTouchAngle(event) - lastAngle) * 2
                    val distance = getDistanceFromPivot(event)
                    val stepScale = distance / lastDistance
                    // Absolute scale, estimated as finger-to-pivot distance over half the unscaled
                    // diagonal. For a 300 x 400 source, halfDiagonal is 250, so a finger 375 px
                    // from the pivot reads as 1.5.
                    val realScale = distance / halfDiagonal

                    // At a limit and moving further past it, scale stays 1 and lastDistance is not
                    // advanced, so the next step is measured from the last accepted distance;
                    // rotation is still applied. The gesture ends here only if the finger has also
                    // left the expanded resize area.
                    if (realScale <= minScale && stepScale < 1f || realScale >= maxScale && stepScale > 1f) {
                        if (!isTouchInResizeArea(event)) rotating = false
                    } else {
                        lastDistance = distance
                        scale = stepScale
                    }

                    // Rotation goes to gifMatrix and borderMatrix only; borderDisplayMatrix gets
                    // the scale but not the rotation.
                    gifMatrix.postRotate(angle, pivot.x, pivot.y)
                    borderMatrix.postRotate(angle, pivot.x, pivot.y)
                    lastAngle = getTouchAngle(event)
                    gifMatrix.postScale(scale, scale, pivot.x, pivot.y)
                    borderMatrix.postScale(scale, scale, pivot.x, pivot.y)
                    borderDisplayMatrix.postScale(scale, scale, pivot.x, pivot.y)
                    stickerCallback?.onRectChange(this.borderRectOnScreen)
                    invalidate()
                }else if (dragging) {
                    var currentX = event.getX(0)
                    var currentY = event.getY(0)
                    var dx = currentX - lastX
                    var dy = currentY - lastY
                    // 范围检测
                    updateBorderRect()
                    val halfRectWidth = borderRect.width() / 2f
                    val halfRectHeight = borderRect.height() / 2f
                    // 不可拖动到屏幕外
                    if (dx < 0) {
                        if (borderRect.left <= -halfRectWidth) {
                            dx = 0f
                        } else if (borderRect.left + dx < -halfRectWidth) {
                            dx = -halfRectWidth - borderRect.left
                        }
                    } else if (dx > 0) {
                        if (borderRect.right - this.right >= halfRectWidth) {
                            dx = 0f
                        } else if (borderRect.right + dx - this.right > halfRectWidth) {
                            dx = halfRectWidth - (borderRect.right - this.right)
                        }
                    }
                    // Vertical clamp, mirroring the horizontal one against the top edge and this
                    // view's bottom coordinate.
                    if (dy < 0) {
                        if (borderRect.top <= -halfRectHeight) {
                            dy = 0f
                        } else if (borderRect.top + dy < -halfRectHeight) {
                            dy = -halfRectHeight - borderRect.top
                        }
                    } else if (dy > 0) {
                        if (borderRect.bottom - this.bottom >= halfRectHeight) {
                            dy = 0f
                        } else if (borderRect.bottom + dy - this.bottom > halfRectHeight) {
                            dy = halfRectHeight - (borderRect.bottom - this.bottom)
                        }
                    }
                    // Nothing is redrawn when both offsets were clamped to 0. lastX and lastY
                    // still advance, so the clamped part of the motion is dropped rather than
                    // applied later.
                    if (dx != 0f || dy != 0f) {
                        gifMatrix.postTranslate(dx, dy)
                        borderMatrix.postTranslate(dx, dy)
                        borderDisplayMatrix.postTranslate(dx, dy)
                        stickerCallback?.onRectChange(this.borderRectOnScreen)
                        invalidate()
                    }
                    lastX = currentX
                    lastY = currentY
                }
            }

            // Up and cancel end every gesture. released suppresses onEdit for this event, but the
            // event is still reported as consumed.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                rotating = false
                dragging = false
                multiTouch = false
                released = true
            }

            else -> {}
        }
        if (hasCopy && copyEnabled) {
            stickerCallback?.onCopy(this)
        }  else if (needCallBack && !released) {
            stickerCallback?.onEdit(this)
        }
        return needCallBack
    }


    /**
     * The three visibility callbacks keep the visible flag in line with window, view and screen
     * state, and they restart the redraw loop once shown, because postInvalidateIfVisible stops
     * posting while hidden.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visible = visibility == View.VISIBLE
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Also fires when an ancestor changes, taking the changed view's new visibility.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visible = visibility == VISIBLE
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Screen off counts as hidden, which stops GIF redraws until the screen is on again.
     */
    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        visible = (screenState == SCREEN_STATE_ON)
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Resyncs the flag with this view's own visibility after layout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        visible = visibility == View.VISIBLE
    }

    /**
     * Corners come from borderMatrix applied to (0,0), (w,0), (0,h) and (w,h) of the source size,
     * so the outline and handles follow rotation. Nothing is drawn until a sticker with a positive
     * width is set.
     */
    override fun onDraw(canvas: Canvas) {
        if (stickerWidth <= 0) {
            return
        }
        val targetMatrix = borderMatrix

        targetMatrix.getValues(matrixValues)

        // Each corner is x' = m0*x + m1*y + m2 and y' = m3*x + m4*y + m5. For example, an
        // unrotated 100 x 50 sticker at scale 2, translated to (10, 20), has its bottom-right
        // corner at (210, 120).
        val topLeftX = 0 * matrixValues[0] + 0 * matrixValues[1] + matrixValues[2]
        val topLeftY = 0 * matrixValues[3] + 0 * matrixValues[4] + matrixValues[5]
        val topRightX = 1 * stickerWidth * matrixValues[0] + 0 * matrixValues[1] + matrixValues[2]
        val topRightY = 1 * stickerWidth * matrixValues[3] + 0 * matrixValues[4] + matrixValues[5]
        val bottomLeftX = 0 * matrixValues[0] + 1 * stickerHeight * matrixValues[1] + matrixValues[2]
        val bottomLeftY = 0 * matrixValues[3] + 1 * stickerHeight * matrixValues[4] + matrixValues[5]
        val bottomRightX = 1 * stickerWidth * matrixValues[0] + 1 * stickerHeight * matrixValues[1] + matrixValues[2]
        val bottomRightY = 1 * stickerWidth * matrixValues[3] + 1 * stickerHeight * matrixValues[4] + matrixValues[5]

        canvas.save()
        // A paused GIF skips this block, so its image is not drawn and no next frame is posted;
        // the border and handles below are still drawn.
        if (gifMovie != null) {
            if (!paused) {
                canvas.save()
                // setMatrix replaces the current canvas transform with gifMatrix rather than
                // concatenating onto it.
                canvas.setMatrix(gifMatrix)
                // Advances the frame time before drawing, then posts the next frame, which forms
                // the animation loop while visible.
                updateGifTime()
                drawGif(canvas)
                postInvalidateIfVisible()
                canvas.restore()
            }
        } else if (bitmap != null) {
            canvas.save()
            canvas.setMatrix(gifMatrix)
            drawBitmap(canvas)
            postInvalidateIfVisible()
            canvas.restore()
        }
        // Handle rectangles are refreshed on every draw, even outside edit mode, so touch hit
        // tests use the positions from the most recent frame.
        copyRect.left = (topRightX - iconSize / 2).toInt()
        copyRect.right = (topRightX + iconSize / 2).toInt()
        copyRect.top = (topRightY - iconSize / 2).toInt()
        copyRect.bottom = (topRightY + iconSize / 2).toInt()
        resizeRect.left = (bottomRightX - iconSize / 2).toInt()
        resizeRect.right = (bottomRightX + iconSize / 2).toInt()
        resizeRect.top = (bottomRightY - iconSize / 2).toInt()
        resizeRect.bottom = (bottomRightY + iconSize / 2).toInt()
        deleteRect.left = (topLeftX - iconSize / 2).toInt()
        deleteRect.right = (topLeftX + iconSize / 2).toInt()
        deleteRect.top = (topLeftY - iconSize / 2).toInt()
        deleteRect.bottom = (topLeftY + iconSize / 2).toInt()
        bottomLeftRect.left = (bottomLeftX - iconSize / 2).toInt()
        bottomLeftRect.right = (bottomLeftX + iconSize / 2).toInt()
        bottomLeftRect.top = (bottomLeftY - iconSize / 2).toInt()
        bottomLeftRect.bottom = (bottomLeftY + iconSize / 2).toInt()

        // The outline and handles are drawn only in edit mode, and each handle also respects its
        // enable flag.
        if (inEdit) {
            if (borderPaint.strokeWidth > 0) {
                canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, borderPaint)
                canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, borderPaint)
                canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, borderPaint)
                canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, borderPaint)
            }
            if (hasIcons) {
                if (deleteEnabled){
                    topLeftIcon?.let {
                        canvas.drawBitmap(it, null, deleteRect, null)
                    }
                }
                if (copyEnabled){
                    topRightIcon?.let {
                        canvas.drawBitmap(it, null, copyRect, null)
                    }
                }
                if (scaleEnabled){
                    bottomRightIcon?.let {
                        canvas.drawBitmap(it, null, resizeRect, null)
                    }
                }
            } else {
                if (deleteEnabled){
                    canvas.drawBitmap(getDeleteBitmap(), null, deleteRect, null)
                }
                if (scaleEnabled){
                    canvas.drawBitmap(getResizeBitmap(), null, resizeRect, null)
                }
                if (copyEnabled){
                    canvas.drawBitmap(getCopyBitmap(), null, copyRect, null)
                }
            }
        }
        canvas.restore()
    }

    /**
     * Takes effect on the next draw, since nothing is invalidated here.
     */
    override fun setInEdit(editable: Boolean) {
        this.inEdit = editable
    }

    /**
     * Fits the sticker into 80% of the display. If either side exceeds its 80% bound, the scale
     * comes from the height when the sticker is taller than 16:9 and from the width otherwise. For
     * example, a 2000 x 1000 sticker in a 1000 x 2000 display has bounds 800 x 1600 and a ratio of
     * 2.5 > 1; height over width is 0.5, so the scale is 800 / 2000 = 0.4. Centring resets all
     * gesture transforms.
     */
    override fun setDisplaySize(width: Int, height: Int) {
        this.displayWidth = width
        this.displayHeight = height
        val maxScaleW = displayWidth * 0.8f
        val maxScaleH = displayHeight * 0.8f
        var targetScale = 1f
        if ((stickerWidth / maxScaleW).coerceAtLeast(stickerHeight / maxScaleH) > 1f) {
            targetScale = if ((stickerHeight.toFloat() / stickerWidth) > 1.7777778f) {
                maxScaleH / stickerHeight
            } else {
                maxScaleW / stickerWidth
            }
        }
        centerSticker(targetScale)
        requestLayout()
    }

    /**
     * Maps the four source corners through borderMatrix and takes their minimum and maximum,
     * giving the axis-aligned box around the possibly rotated outline.
     */
    private fun updateBorderRect() {
        val borderValues = FloatArray(9)
        borderMatrix.getValues(borderValues)
        val x0 = 0f * borderValues[0] + 0f * borderValues[1] + borderValues[2]
        val y0 = 0f * borderValues[3] + 0f * borderValues[4] + borderValues[5]
        val x1 = 1f * stickerWidth * borderValues[0] + 0f * borderValues[1] + borderValues[2]
        val y1 = 1f * stickerWidth * borderValues[3] + 0f * borderValues[4] + borderValues[5]
        val x2 = 0f * borderValues[0] + 1f * stickerHeight * borderValues[1] + borderValues[2]
        val y2 = 0f * borderValues[3] + 1f * stickerHeight * borderValues[4] + borderValues[5]
        val x3 = 1f * stickerWidth * borderValues[0] + 1f * stickerHeight * borderValues[1] + borderValues[2]
        val y3 = 1f * stickerWidth * borderValues[3] + 1f * stickerHeight * borderValues[4] + borderValues[5]
        val x = listOf<Float>(x0, x1, x2, x3)
        val y = listOf<Float>(y0, y1, y2, y3)
        val left = Collections.min(x).toFloat()
        val right = Collections.max(x).toFloat()
        val top = Collections.min(y).toFloat()
        val bottom = Collections.max(y).toFloat()
        borderRect.set(left, top, right, bottom)
    }

    /**
     * Getters return fresh 9-value copies in Matrix order, and setters load values back; with
     * exportConfig, they let a placement be saved and restored. The border setter also resets
     * borderDisplayMatrix to the same values.
     */
    override var gifMatrixValue: FloatArray
        get() {
            val values = FloatArray(9)
            gifMatrix.getValues(values)
            return values
        }
        set(values) {
            gifMatrix.setValues(values)
        }

    override var borderMatrixValue: FloatArray
        get() {
            val values = FloatArray(9)
            borderMatrix.getValues(values)
            return values
        }
        set(values) {
            borderMatrix.setValues(values)
            borderDisplayMatrix.setValues(values)
        }

    /**
     * Screen rectangle reported to the callback: the view's screen position plus the display
     * matrix translation, with width and height taken from the source size times scale values 0
     * and 4. When unrotated, borderDisplayMatrix is first resynced from borderMatrix. For example,
     * a view at (0, 200), translation (100, 50), scale 2 and a 100 x 50 sticker give (100, 250,
     * 300, 350).
     */
    override val borderRectOnScreen: Rect get() {
        val borderRect: Rect = Rect()
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        val values = FloatArray(9)

        if (this.rotateDegree == 0f) {
            borderDisplayMatrix.reset()
            borderMatrix.getValues(values)
            borderDisplayMatrix.setValues(values)
        }

        borderDisplayMatrix.getValues(values)
        val left = location[0] + values[2].toInt()
        val top = location[1] + values[5].toInt()
        val right = left + (stickerWidth * values[0]).toInt()
        val bottom = top + (stickerHeight * values[4]).toInt()

        borderRect.set(left, top, right, bottom)
        return borderRect
    }

    /**
     * Angle in degrees of the top-left to bottom-right diagonal, minus that diagonal's unrotated
     * angle. A 100 x 100 sticker has an unrotated diagonal at 45 degrees. Turned by 90, the
     * diagonal vector (100, 100) becomes (-100, 100), atan2 gives 135, and the result is 90.
     */
    override val rotateDegree: Float get() {
        val values = FloatArray(9)
        borderMatrix.getValues(values)
        // 左上角
        val a = 0 * values[0] + 0 * values[1] + values[2]
        val b = 0 * values[3] + 0 * values[4] + values[5]
        // 右下角
        val c = 1 * stickerWidth * values[0] + 1 * stickerHeight * values[1] + values[2]
        val d = 1 * stickerWidth * values[3] + 1 * stickerHeight * values[4] + values[5]
        val degree = Math.toDegrees(atan2(d.toDouble() - b, c.toDouble() - a)).toFloat()
        if (initialRotation == 0f) {
            initialRotation = Math.toDegrees(atan2(stickerHeight.toDouble(), stickerWidth.toDouble())).toFloat()
        }
        return degree - initialRotation
    }

    /**
     * While false, onTouchEvent defers to View's default handling.
     */
    override fun handleTouchEvent(handle: Boolean) {
        this.touchEnabled = handle
    }

    override fun setOnEditListener(callback: IStickerCallback?) {
        this.stickerCallback = callback
    }

    /**
     * Reads only the image header to get the format, taking the MIME subtype so that image/gif
     * gives gif, and throws IllegalArgumentException when the format cannot be read. GIFs are
     * decoded as a Movie from the raw resource; other formats become a Bitmap with the
     * density-based sample size, so the stored width and height are the sampled size. The layout
     * is not recomputed here; setDisplaySize does that.
     */
    override fun setStickerResource(resId: Int) {
        val format: String? = getResourceFormat(resId)
        if (format.isNullOrEmpty()) {
            throw IllegalArgumentException("invalid drawable resource: $resId")
        }
        resourcePath = null
        resourceId = resId
        initialRotation = 0f
        if ("gif" == format.lowercase(Locale.US)) {
            stickerType = StickerType.GIF
            val movie = Movie.decodeStream(resources.openRawResource(resourceId))
            stickerWidth = movie.width()
            stickerHeight = movie.height()
            gifMovie = movie
        } else {
            val options: BitmapFactory.Options = getBitmapOptions()
            stickerType = StickerType.BITMAP
            gifMovie = null
            val bitmapDrawable = BitmapFactory.decodeResource(resources, resourceId, options)
            stickerWidth = bitmapDrawable.width
            stickerHeight = bitmapDrawable.height
            bitmap = bitmapDrawable
        }
    }

    /**
     * The name is stored even when no resource matches it, and only an id above 0 replaces the
     * sticker. A null name clears resourceName and returns.
     */
    override fun setStickerResourceName(identifier: String?) {
        resourceName = identifier
        val resId = StickerBitmapUtils.getResourceIdByName(context, identifier ?: return)
        if (resId > 0) {
            this.setStickerResource(resId)
        }
    }

    /**
     * Works like setStickerResource but for a file. When decoding fails, the image field becomes
     * null, while stickerWidth and stickerHeight keep their previous values.
     */
    override fun setStickerPath(path: String?) {
        val format: String? = getFileFormat(path)
        if (format.isNullOrEmpty()) {
            throw IllegalArgumentException("invalid file path: $path")
        }
        resourceId = -1
        resourcePath = path
        initialRotation = 0f
        if ("gif" == format.lowercase(Locale.US)) {
            stickerType = StickerType.GIF
            val movie = decodeMovie(path)
            if (movie != null) {
                stickerWidth = movie.width()
                stickerHeight = movie.height()
            }
            gifMovie = movie
        } else {
            stickerType = StickerType.BITMAP
            gifMovie = null
            val bitmapDrawable = decodeBitmap(path)
            bitmap = bitmapDrawable
            if (bitmapDrawable != null) {
                stickerWidth = bitmapDrawable.width
                stickerHeight = bitmapDrawable.height
            }
        }
    }

    /**
     * Snapshot of the source, the display size and both matrices. borderDisplayMatrix is not
     * included; the borderMatrixValue setter rebuilds it on restore.
     */
    override fun exportConfig(): IStickerConfig {
        return StickerConfig(
                this.resourceId,
                this.resourceName,
                this.resourcePath,
                this.stickerType,
                this.displayWidth,
                this.displayHeight,
                gifMatrixValue,
                borderMatrixValue
        )
    }

    /**
     * stop and play freeze and resume the GIF clock through setPaused.
     */
    override fun stop() {
        setPaused(true)
    }

    override fun play() {
        setPaused(false)
    }

    /**
     * Sets the frame offset used by the next drawGif and the point that play resumes from; while
     * playing, onDraw overwrites it from the clock.
     */
    override fun setCurrentAnimationTime(animationTime: Int) {
        this.currentAnimationTime = animationTime
    }

    /**
     * Renders the sticker into a new ARGB_8888 bitmap of the output size. The view rectangle is
     * fit-centred into the output, and that mapping is applied after gifMatrix. For example,
     * rendering a 1080 x 1920 view to a 540 x 960 output scales by 0.5, so a sticker at (200, 400)
     * lands at (100, 200). Handles and outline are not drawn.
     */
    override fun drawFrame(time: Long, outputWidth: Int, outputHeight: Int): Bitmap? {
        val bitmapFrame: Bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        val newCanvas = Canvas(bitmapFrame)

        if (stickerType == StickerType.GIF) {
            val movie: Movie = gifMovie!!
            val duration = movie.duration()
            // The time wraps over the GIF's length, or over 1000 ms when the Movie reports 0; 2500
            // ms on a 1000 ms GIF shows the frame at 500. This also overwrites the
            // currentAnimationTime used by the view's own drawing.
            currentAnimationTime = time.toInt() % (if (duration == 0) 1000 else duration)
            if (gifMovie != null) {
                displayMatrix.reset()
                val canvasRect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
                val outputRect = RectF(0f, 0f, outputWidth.toFloat(), outputHeight.toFloat())
                displayMatrix.setRectToRect(canvasRect, outputRect, Matrix.ScaleToFit.CENTER)

                val transformMatrix = Matrix()
                transformMatrix.set(gifMatrix)
                transformMatrix.postConcat(displayMatrix)

                newCanvas.setMatrix(transformMatrix)
                drawGif(newCanvas)
                postInvalidateIfVisible()
            }
        } else {
            if (null != bitmap) {
                displayMatrix.reset()
                val canvasRect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
                val outputRect = RectF(0f, 0f, outputWidth.toFloat(), outputHeight.toFloat())
                displayMatrix.setRectToRect(canvasRect, outputRect, Matrix.ScaleToFit.CENTER)

                val transformMatrix = Matrix()
                transformMatrix.set(gifMatrix)
                transformMatrix.postConcat(displayMatrix)

                newCanvas.setMatrix(transformMatrix)
                drawBitmap(newCanvas)
                postInvalidateIfVisible()
            }
        }
        return bitmapFrame
    }

    /**
     * Returns the field's own bitmap, and null for GIF stickers.
     */
    override fun drawStickerBitmap(): Bitmap? {
        if (stickerType == StickerType.GIF) {
            return null
        } else {
            return bitmap
        }
    }

    override fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    /**
     * A width of 0 or less hides the outline lines in onDraw.
     */
    override fun setBorderWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * An id of -1 leaves that corner without an icon. Once this is called, hasIcons stays true, so
     * the built-in handle bitmaps are no longer drawn.
     */
    override fun setBorderIcon(
            topLeft: Int,
            topRight: Int,
            bottomLeft: Int,
            bottomRight: Int
    ) {
        hasIcons = true
        topLeftIcon = loadIconBitmap(topLeft)
        topRightIcon = loadIconBitmap(topRight)
        bottomLeftIcon = loadIconBitmap(bottomLeft)
        bottomRightIcon = loadIconBitmap(bottomRight)
        invalidate()
    }

    override fun enableDeleteOption(enable: Boolean) {
        deleteEnabled = enable
        invalidate()
    }

    override fun enableCopyOption(enable: Boolean) {
        copyEnabled = enable
        invalidate()
    }

    override fun enableScaleOption(enable: Boolean) {
        scaleEnabled = enable
        invalidate()
    }

    override fun enableFullScreenGesture(enable: Boolean) {
        this.fullScreenGesture = enable
    }

    /**
     * Maps the corners in the order top-left, top-right, bottom-right, bottom-left, so that
     * isPointInQuad walks the outline's edges in sequence.
     */
    private fun isTouchInsideSticker(event: MotionEvent): Boolean {
        val borderValues = FloatArray(9)
        borderMatrix.getValues(borderValues)
        val x0 = 0 * borderValues[0] + 0 * borderValues[1] + borderValues[2]
        val y0 = 0 * borderValues[3] + 0 * borderValues[4] + borderValues[5]
        val x1 = 1 * stickerWidth * borderValues[0] + 0 * borderValues[1] + borderValues[2]
        val y1 = 1 * stickerWidth * borderValues[3] + 0 * borderValues[4] + borderValues[5]
        val x2 = 0 * borderValues[0] + 1 * stickerHeight * borderValues[1] + borderValues[2]
        val y2 = 0 * borderValues[3] + 1 * stickerHeight * borderValues[4] + borderValues[5]
        val x3 = 1 * stickerWidth * borderValues[0] + 1 * stickerHeight * borderValues[1] + borderValues[2]
        val y3 = 1 * stickerWidth * borderValues[3] + 1 * stickerHeight * borderValues[4] + borderValues[5]
        val x = floatArrayOf(x0, x1, x3, x2)
        val y = floatArrayOf(y0, y1, y3, y2)
        return isPointInQuad(x, y, event.getX(0), event.getY(0))
    }

    /**
     * Bounds are inclusive, and only the first pointer is tested.
     */
    private fun isTouchInRect(event: MotionEvent, rect: Rect): Boolean {
        return (event.getX(0) >= rect.left
                && event.getX(0) <= rect.right
                && event.getY(0) >= rect.top
                && event.getY(0) <= rect.bottom)
    }

    /**
     * The resize handle is tested with a 20 px margin on each side, so its touch target is larger
     * than the drawn icon.
     */
    private fun isTouchInResizeArea(event: MotionEvent): Boolean {
        val withExpand: Int = 20
        val left: Int = resizeRect.left - withExpand
        val top: Int = resizeRect.top - withExpand
        val right: Int = resizeRect.right + withExpand
        val bottom: Int = resizeRect.bottom + withExpand
        return (event.getX(0) >= left
                && event.getX(0) <= right
                && event.getY(0) >= top
                && event.getY(0) <= bottom)
    }

    /**
     * The pivot is the midpoint between the outline's top-left corner and the centre of the resize
     * handle from the last draw, which sits on the bottom-right corner, so it lands at the
     * outline's centre. For example, top-left (100, 100) and bottom-right (300, 250) give a pivot
     * of (200, 175).
     */
    private fun updatePivot(event: MotionEvent) {
        // 获取缩放的旋转锚点
        val values = FloatArray(9)
        borderMatrix.getValues(values)
        val a = 0 * values[0] + 0 * values[1] + values[2]
        val b = 0 * values[3] + 0 * values[4] + values[5]
        if (event.getPointerCount() > 1) {
            // 双指操作，图片中心点
            val centerX: Float = a + resizeRect.centerX()
            val centerY: Float = b + resizeRect.centerY()
            pivot.set(centerX / 2f, centerY / 2f)
        } else {
            // 单指操作，图片中心点
            val centerX: Float = a + resizeRect.centerX()
            val centerY: Float = b + resizeRect.centerY()
            pivot.set(centerX / 2f, centerY / 2f)
        }
    }

    /**
     * Distance of the first pointer from the pivot set by updatePivot.
     */
    private fun getDistanceFromPivot(event: MotionEvent): Float {
        return hypot(
                event.getX(0).toDouble() - pivot.x,
                event.getY(0).toDouble() - pivot.y
        ).toFloat()
    }

    /**
     * Spacing of the first two pointers, or 0 when the pointer count is not exactly two.
     */
    private fun getPointerDistance(event: MotionEvent): Float {
        var distance = 0f
        if (event.getPointerCount() == 2) {
            val dx = event.getX(0) - event.getX(1)
            val dy = event.getY(0) - event.getY(1)
            distance = sqrt(dx * dx + dy * dy.toDouble()).toFloat()
        }
        return distance
    }

    /**
     * atan2 yields values from -180 to 180, so a finger crossing that boundary produces a change
     * of about 360 between two moves.
     */
    private fun getTouchAngle(event: MotionEvent): Float {
        val values = FloatArray(9)
        borderMatrix.getValues(values)
        val a = 0 * values[0] + 0 * values[1] + values[2]
        val b = 0 * values[3] + 0 * values[4] + values[5]
        // 左上角 到触摸点之间的对角线的夹角
        return Math.toDegrees(atan2(event.getY(0).toDouble() - b, event.getX(0).toDouble() - a)).toFloat()
    }

    // 点是否在矩形内 核心
    private fun isPointInQuad(a: FloatArray, b: FloatArray, x: Float, y: Float): Boolean {
        // A and B are two adjacent sides, and P, Q, R and S are the point's distances to the four
        // corners. Heron's formula gives the areas of the four triangles the point forms with the
        // sides; their sum equals the rectangle area A*B when the point is inside and is larger
        // outside. For a 100 x 50 rectangle and its centre, the triangles total 5000 = A*B. The
        // point is accepted when the difference is under 0.5.
        val A = hypot(a.get(0).toDouble() - a.get(1), b.get(0).toDouble() - b.get(1))
        val B = hypot(a.get(1).toDouble() - a.get(2), b.get(1).toDouble() - b.get(2))
        val C = hypot(a.get(3).toDouble() - a.get(2), b.get(3).toDouble() - b.get(2))
        val D = hypot(a.get(0).toDouble() - a.get(3), b.get(0).toDouble() - b.get(3))
        val P = hypot(x.toDouble() - a.get(0), y.toDouble() - b.get(0))
        val Q = hypot(x.toDouble() - a.get(1), y.toDouble() - b.get(1))
        val R = hypot(x.toDouble() - a.get(2), y.toDouble() - b.get(2))
        val S = hypot(x.toDouble() - a.get(3), y.toDouble() - b.get(3))
        val HABP = (A + P + Q) / 2
        val HBCQ = (B + Q + R) / 2
        val HCDR = (C + R + S) / 2
        val HDAS = (D + S + P) / 2
        var res =
                A * B - (sqrt(HABP * (HABP - A) * (HABP - P) * (HABP - Q)) + sqrt(
                        HBCQ * (HBCQ - B) * (HBCQ - Q) * (HBCQ - R)
                ) + sqrt(HCDR * (HCDR - C) * (HCDR - R) * (HCDR - S)) + sqrt(
                        HDAS * (HDAS - D) * (HDAS - S) * (HDAS - P)
                ))
        res = abs(res)
        return res < 0.5
    }

    private fun getCopyBitmap(): Bitmap = copyBitmapLazy

    private fun getDeleteBitmap(): Bitmap = deleteBitmapLazy

    private fun getResizeBitmap(): Bitmap = resizeBitmapLazy

    /**
     * Null and already-recycled bitmaps are ignored, so repeated calls do nothing.
     */
    private fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        bitmap.recycle()
    }

    /**
     * Limits follow the longer source side. The minimum keeps that side at least a quarter of
     * displayWidth, or is 1 when the side is already smaller; the maximum lets it reach
     * displayWidth, or is 1 when the side is already wider. For example, a 400 px side with
     * displayWidth 1080 gives a minimum of 270 / 400 = 0.675 and a maximum of 2.7. Both
     * orientations are measured against displayWidth.
     */
    private fun updateScaleLimits() {
        if (stickerWidth>=stickerHeight){
            if(stickerWidth < displayWidth/4f){
                minScale = 1f
            }else{
                minScale = displayWidth/4f * 1f/stickerWidth
            }
            if (stickerWidth <= displayWidth){
                maxScale = displayWidth * 1f/stickerWidth
            }else{
                maxScale = 1f
            }
        }else{
            if(stickerHeight < displayWidth/4f){
                minScale = 1f
            }else{
                minScale = displayWidth/4f * 1f/stickerHeight
            }
            if (stickerHeight <= displayWidth){
                maxScale = displayWidth * 1f/stickerHeight
            }else{
                maxScale = 1f
            }
        }
    }

    /**
     * On-screen length of the bottom edge, measured between the bottom-left and resize handle
     * rectangles from the last draw; with no rotation, handles at x 100 and x 700 give 600.
     */
    private fun getResizedWidth(): Float {
        val a = Math.abs(bottomLeftRect.left - resizeRect.left)
        val b = Math.abs(bottomLeftRect.top - resizeRect.top).toDouble()
        return sqrt(a * a + b * b).toFloat()
    }

    /**
     * Resuming moves startTime back by the stored offset, so the GIF continues from where it
     * stopped. Paused at 300 ms and resumed at uptime 10000, startTime becomes 9700, and the next
     * frame is 300 ms plus the time elapsed since resuming.
     */
    private fun setPaused(paused: Boolean) {
        this.paused = paused
        if (!paused) {
            startTime = SystemClock.uptimeMillis() - currentAnimationTime
        }
        invalidate()
    }

    // 设置剧中 缩放尺寸
    private fun centerSticker(targetScale: Float) {
        // All three matrices restart from identity, so earlier gestures are discarded.
        gifMatrix.reset()
        borderMatrix.reset()
        borderDisplayMatrix.reset()
        // Half the difference between the stored size and the source image's size; it is 0 when
        // they match, as they do after each setter. gifMovie or bitmap must be non-null for the
        // current type.
        val matrixOffsetX: Float = (stickerWidth - ((if (stickerType == StickerType.GIF) gifMovie!!.width() else bitmap!!.width))) / 2f
        val matrixOffsetY: Float = (stickerHeight - ((if (stickerType == StickerType.GIF) gifMovie!!.height() else bitmap!!.height))) / 2f
        // Translating by half the free space puts the sticker's centre on the display centre, and
        // scaling about that centre keeps it there. A 400 x 300 sticker in a 1080 x 1920 display
        // moves by (340, 810), so its centre lands at (540, 960).
        gifMatrix.postTranslate(
                matrixOffsetX + (displayWidth - stickerWidth) / 2F,
                matrixOffsetY + (displayHeight - stickerHeight) / 2F
        )
        borderMatrix.postTranslate(
                (displayWidth - stickerWidth) / 2f,
                (displayHeight - stickerHeight) / 2f
        )
        
        borderDisplayMatrix.postTranslate(
                (displayWidth - stickerWidth) / 2f,
                (displayHeight - stickerHeight) / 2f
        )
        // 初始放大比例
        gifMatrix.postScale(targetScale, targetScale, displayWidth / 2f, displayHeight / 2f)
        borderMatrix.postScale(targetScale, targetScale, displayWidth / 2f, displayHeight / 2f)
        borderDisplayMatrix.postScale(targetScale, targetScale, displayWidth / 2f, displayHeight / 2f)
        // The scale reference for rotate-resize and the scale limits are both derived from the new
        // size here.
        halfDiagonal = hypot(stickerWidth.toDouble(), stickerHeight.toDouble()) / 2
        updateScaleLimits()
        invalidate()
    }

    /**
     * Reused by drawFrame, which resets it before each mapping.
     */
    private val displayMatrix: Matrix = Matrix()

    /**
     * gifMatrix is already set on the canvas, so the image is drawn at its own origin; the draw
     * filter adds bitmap filtering and anti-aliasing for scaled drawing.
     */
    private fun drawBitmap(canvas: Canvas) {
        if (null != bitmap && !bitmap!!.isRecycled) {
            canvas.save()
            canvas.setDrawFilter(drawFilter)
            canvas.drawBitmap(bitmap!!, 0f, 0f, null)
            canvas.restore()
        }
    }

    /**
     * Draws the Movie frame at currentAnimationTime. Callers set that time first: onDraw from the
     * clock, drawFrame from the requested time.
     */
    private fun drawGif(canvas: Canvas) {
        val movie: Movie = gifMovie!!
        movie.setTime(currentAnimationTime)
        canvas.setDrawFilter(drawFilter)
        canvas.save()
        movie.draw(canvas, 0f, 0f)
        canvas.restore()
    }

    // 根据播放起点计算当前GIF帧时间
    private fun updateGifTime() {
        // An uptime of 0 marks the clock as not started, so the first draw begins at frame 0. The
        // period falls back to 1000 ms when the Movie reports no duration; 2350 ms after start on
        // an 800 ms GIF gives 750.
        val now = SystemClock.uptimeMillis()
        if (startTime == 0L) {
            startTime = now
        }
        val movie: Movie = gifMovie!!
        val duration = movie.duration()
        val period = if (duration == 0) 1000 else duration
        currentAnimationTime = ((now - startTime) % period).toInt()
    }

    /**
     * Clears no paint flags and adds bitmap filtering and anti-aliasing to every draw made while
     * it is set.
     */
    private val drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
    )

    // 可见时请求下一帧重绘
    private fun postInvalidateIfVisible() {
        // Together with onDraw, this forms the frame loop: each draw posts the next one while the
        // view is visible.
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    // 获取文件格式
    private fun getFileFormat(path: String?): String? {
        // Decodes only the bounds, to learn the MIME type. Paths starting with the separator are
        // read as files and others as asset names, and assets.open throws if the asset is missing.
        // Returns the part after the last separator, such as png for image/png, or null when the
        // type is unknown.
        if (path == null) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        if (path.startsWith(File.separator)) {
            BitmapFactory.decodeFile(path, options)
        } else {
            val inputStream = resources.assets.open(path)
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
        }
        val mimeType = options.outMimeType
        return if (mimeType.isNullOrEmpty()) {
            null
        } else {
            mimeType.substringAfterLast(File.separator)
        }
    }

    // 获取素材格式
    private fun getResourceFormat(drawableId: Int): String? {
        // Same header-only probe as getFileFormat, applied to a resource id.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val inputStream = resources.openRawResource(drawableId)
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()
        val mimeType = options.outMimeType
        return if (mimeType.isNullOrEmpty()) {
            null
        } else {
            mimeType.substringAfterLast(File.separator)
        }
    }

    // 读取GIF
    private fun decodeMovie(path: String?): Movie? {
        if (path == null) {
            return null
        }
        // Paths starting with the separator are read as files, others from assets.
        return if (path.startsWith(File.separator)) {
            Movie.decodeFile(path)
        } else {
            val inputStream = resources.assets.open(path)
            Movie.decodeStream(inputStream)
        }
    }

    // 读取bitmap
    private fun decodeBitmap(path: String?): Bitmap? {
        if (path == null) {
            return null
        }
        val options = getBitmapOptions()
        return if (path.startsWith(File.separator)) {
            BitmapFactory.decodeFile(path, options)
        } else {
            // Asset read errors are printed and give null; the stream is closed in finally whether
            // or not decoding succeeded.
            var ins: InputStream? = null
            try {
                ins = resources.assets.open(path)
                BitmapFactory.decodeStream(ins, null, options)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                ins?.close()
            }
        }
    }

    // 配置图片参数
    private fun getBitmapOptions(): BitmapFactory.Options {
        // Sample size is chosen by screen density: 320 dpi and above decodes at full size, 240 and
        // above at half, and lower densities use 3. The decoded size becomes the sticker's stored
        // size, so the same image is smaller on lower-density screens.
        val options = BitmapFactory.Options()
        val screenDPI = context.resources.displayMetrics.densityDpi
        when {
            screenDPI >= 320 -> options.inSampleSize = 1
            screenDPI >= 240 -> options.inSampleSize = 2
            else -> options.inSampleSize = 3
        }
        return options
    }

    private fun loadIconBitmap(resId: Int): Bitmap? {
        // An id of -1 means that corner has no icon, and null is returned.
        return if (resId == -1) {
            null
        } else {
            StickerBitmapUtils.createBitmap(
                this,
                resId,
                iconSize
            )
        }
    }

    /**
     * Handle edge length in pixels, converted from 32 dp; it sizes both the handle rectangles and
     * the built-in icons.
     */
    private var iconSize = StickerBitmapUtils.dpToPx(32)
}
