/*
 * Turns touches on an editing surface into changes on other views: it moves, scales and re-pivots
 * the front and stroke views of the selected layer. It also lets a long press drag one layer onto
 * another to swap them, and it draws and hit-tests a delete button. dispatchTouchEvent sends each
 * event either to the long-press drag handling or to the GestureDetector, and falls back to
 * handleTouch, which feeds the ScaleGestureDetector and dragSelected. updateViewList must supply
 * the selected layer's views first, because without a selectedView handleTouch consumes nothing.
 * All gestures work on shared state: cellViews, translateX/translateY and scaleFactor, and
 * restoreLayerViews puts back the saved translation, scale and pivot.
 */
package com.calnonex.component.staticedit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.R
import com.calnonex.component.staticedit.extension.screenRect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.sqrt

/**
 * The layer views are never drawn here; only the delete icon, the drag snapshot and the swap
 * outline are painted on this view's canvas, placed by screen rects offset by this view's own
 * screen position.
 */
class EditTouchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Assigned by loadDelBmp from the coroutine started in init and read only by drawDelButton,
     * which runs only while the delete button is visible.
     */
    private lateinit var delBmp: Bitmap
    /**
     * Minimum part of the selected view, in pixels, that dragging and shrinking keep inside the
     * bounds; 60dp, so density 3 gives 180 px.
     */
    var keepDistance: Float = 60f * resources.displayMetrics.density
    /**
     * Receives selection, change, removal and swap requests, and is asked which layer lies under
     * an event; while null, touches are still consumed but nothing is reported.
     */
    var mTouchCallback: LayerInteractionHandler? = null
    /**
     * Receives the selected view's screen rect after each drag or scale step, but only in float
     * mode.
     */
    var rectCallback: ((Rect) -> Unit)? = null
    var supportedSwap: Boolean = false
    /**
     * Both flags are reset on every ACTION_DOWN; while either is true, dispatchTouchEvent swallows
     * the event before the gesture detector or handleTouch sees it.
     */
    private var longPressed = false
    private var dragging = false
    private var swapPaint = Paint()
    /**
     * The setter copies the colour into swapPaint so that the outline drawn in onDraw follows it.
     */
    var swapRectColor = Color.RED
        set(value) {
            field = value
            swapPaint.color = value
        }
    /**
     * Screen rect of the dragged layer at drag start; the drag snapshot is drawn from its top-left
     * plus the finger offset in dragMatrix.
     */
    private var dragSourceRect = Rect()
    /**
     * Screen rect of the layer under the finger, outlined in onDraw only while dragging.
     */
    private var targetRect: Rect? = Rect()
    /**
     * Screen rect of the content area; the delete icon is placed at its top-right corner, and
     * setting it schedules a redraw.
     */
    var layerRect = Rect()
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * downPoint and tapDownTime are recorded on a single-pointer ACTION_DOWN in handleTouch and
     * compared on ACTION_UP to decide whether a touch was a tap.
     */
    private var downPoint = PointF()
    /**
     * Empty layer picked by onSingleTapUp; dispatchTouchEvent clears it on ACTION_UP when not
     * dragging and on ACTION_CANCEL.
     */
    private var tapUpLayer: IStaticCellView? = null
    private var tapDownTime = 0L
    /**
     * Id of the layer whose views are in cellViews; empty means no layer has been loaded since
     * construction or resetState.
     */
    private var currentViewId: String = ""
    /**
     * First view of the list last passed to updateViewList; its filled state decides whether
     * deletion, scaling and dragging are allowed.
     */
    private var selectedCellView: StaticModelCellView? = null

    /**
     * Drops the current selection and the list of previously edited layers, so the next
     * updateViewList archives nothing; layerCellsMap and the saved translation, scale and pivot
     * are not cleared here.
     */
    fun resetState() {
        BitmapUtils.recycle(dragBmp)
        cellViews.clear()
        layerIds.clear()
        layerStatesMap.clear()
        selectedView = null
        parentView = null
        touched = false
        currentViewId = ""
        isFloat = false
        selectedCellView = null
        postInvalidate()
    }

    /**
     * The delete button is shown and its taps count only while this is true and the selected cell
     * is filled.
     */
    var delEnable = false

    /**
     * Both flags are checked on each event in handleTouch, so changing them takes effect
     * mid-gesture.
     */
    var translateEnabled: Boolean = true
    var scaleEnabled: Boolean = true

    /**
     * Set by updateViewList. In float mode the gesture detector sees events first, long press
     * never starts a drag, taps reselect currentViewId and rectCallback reports movement.
     */
    private var isFloat = false

    /**
     * Rebuilt on each onDraw to map layerRect-local coordinates into this view; the tap checks
     * reuse the matrix from the most recent draw.
     */
    private var layerMatrix = Matrix()

    private var layerBounds = RectF()
    /**
     * Accumulates finger movement since the drag began; beginDragLayer replaces it with an
     * identity matrix.
     */
    private var dragMatrix = Matrix()
    private var dragBmpMatrix = Matrix()
    /**
     * Scratch rect reused by onDraw for the delete area and then for the target outline.
     */
    private var contentBounds = RectF()

    private lateinit var dragBmpPaint: Paint

    private var dragBmp: Bitmap? = null
    private var dragLayer: IStaticCellView? = null
    private var targetLayer: IStaticCellView? = null
    private var selectedView: View? = null
    private var parentView: View? = null
    /**
     * Shared translation applied to every cell view; dragging and the shrink pull-back both add to
     * it.
     */
    private var translateX = 0f
    private var translateY = 0f
    /**
     * Captured from the first front view in updateViewList and written back by restoreLayerViews.
     */
    private var savedTranslateX = 0f
    private var savedTranslateY = 0f
    private var savedScale = 0f
    private var savedPivotX = 0f
    private var savedPivotY = 0f
    /**
     * scaleFactor is the scale last requested; minScale is the scale at the start of the current
     * pinch; baseScale anchors the clamp range in setViewScale.
     */
    private var scaleFactor = 1.0f
    private var minScale = 1.0f
    private var baseScale = 1.0f
    private var lastTouchPoint = PointF()
    private var touched = false
    /**
     * Pointer followed by dragSelected; -1 means none, and findPointerIndex then returns -1, so
     * moves are ignored.
     */
    private var activePointerId = -1
    private var downX = 0f
    private var downY = 0f
    /**
     * Set when a pinch starts and cleared only on ACTION_UP or ACTION_CANCEL, so one-finger
     * dragging stays off until every finger lifts.
     */
    private var scaling = false

    /**
     * Because onScale returns false, the detector keeps measuring from the gesture start, so
     * detector.scaleFactor is the total ratio since onScaleBegin and is added to minScale instead
     * of being multiplied in.
     */
    private var scaleDetector: ScaleGestureDetector? = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            selectedView ?: return false
            scaling = true
            // Growing adds the ratio directly: minScale 1.2 and ratio 1.1 give 1.3. Shrinking
            // scales the step by the previous scaleFactor: 1.2 and ratio 0.9 give 1.2 - 0.1 * 1.2
            // = 1.08.
            if (detector.scaleFactor - 1 >= 0) {
                scaleFactor = minScale + (detector.scaleFactor - 1)
            } else {
                scaleFactor = minScale + (detector.scaleFactor - 1) * scaleFactor
            }
            // Every cell's front and stroke view gets the same scale, and setViewScale clamps it;
            // scaleFactor itself stays unclamped.
            for (it in cellViews) {
                it.frontStaticImageView?.let { setViewScale(it, scaleFactor) }
                it.strokeImageView?.let { setViewScale(it, scaleFactor) }
            }
            // when shrinking, pull the view back so that keepDistance of it stays inside this view
            if (scaleFactor - minScale < 0) {
                val minKeepDistance = keepDistance
                val deltaWidth = keepDistance
                selectedView?.let {
                    // The left edge of a scaled view is translationX - pivotX * (scaleX - 1):
                    // width 400, pivot 200, scale 0.5 and translation 0 give a left edge at 100
                    // and a right edge (dx) at 300.
                    val viewWidth = it.width.toFloat() * it.scaleX
                    val viewHeight = it.height.toFloat() * it.scaleY

                    val viewTransX = it.translationX - it.pivotX * (it.scaleX - 1)
                    val viewTransY = it.translationY - it.pivotY * (it.scaleY - 1)

                    val dx = viewWidth + viewTransX
                    val dy = viewHeight + viewTransY

                    // A shift applies only when the view crosses one side (left edge negative with
                    // the right edge inside, or left edge positive with the right edge past the
                    // width). If the right edge is within keepDistance of 0 the view moves right
                    // by the shortfall, and if the left edge is within keepDistance of the width
                    // it moves left. Example: keepDistance 180 and a right edge at 100 give +80.
                    val offsetX =
                        if ((viewTransX < 0 && (width - dx) > 0) || (viewTransX > 0 && (width - dx) < 0)) {
                            if (dx < minKeepDistance) {
                                (minKeepDistance - dx).coerceAtLeast(0f)
                            } else if ((width - viewTransX) < minKeepDistance) {
                                -(minKeepDistance - (width - viewTransX)).coerceAtLeast(0f)
                            } else 0f
                        } else 0f

                    val offsetY = if ((viewTransY < 0 && (height - dy) > 0) || (viewTransY > 0 && (height - dy) < 0)) {
                        if (dy < deltaWidth) {
                            (deltaWidth - dy).coerceAtLeast(0f)
                        } else if ((height - viewTransY) < deltaWidth) {
                            -(deltaWidth - (height - viewTransY)).coerceAtLeast(0f)
                        } else 0f
                    } else 0f

                    // The correction goes into the shared translation so that later drags continue
                    // from the corrected place.
                    if (offsetX != 0f || offsetY != 0f) {
                        translateX += offsetX
                        translateY += offsetY

                        cellViews.forEach { view ->
                            view.frontStaticImageView?.let { frontView ->
                                setViewTranslation(frontView, translateX, translateY)
                            }

                            view.strokeImageView?.let { strokeView ->
                                setViewTranslation(strokeView, translateX, translateY)
                            }
                        }
                    }
                }
            }

            if (isFloat) {
                rectCallback?.invoke(getScreenRect())
            }
            // Returning false is what keeps the ratio cumulative, as described at the listener.
            return false
        }

        // Starts the pinch from the selected view's actual scale and sets scaling so that
        // dragSelected stops.
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            LogUtil.log("EditTouchXX", "onScaleBegin")
            minScale = selectedView?.scaleX ?: 1.0f
            scaling = true
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            LogUtil.log("EditTouchXX", "onScaleEnd")
            // The next pinch starts from the last requested scale, even if setViewScale clamped
            // the views below it.
            minScale = scaleFactor
        }
    })
    /**
     * Both rects are in layerRect-local coordinates: delRect is the drawn icon and delHitRect
     * extends it by 20 px on each side; both are rebuilt on each draw.
     */
    private var delHitRect = RectF()
    private var delRect = RectF()

    /**
     * For each previously edited layer id: its views, and its translation and scale when first
     * archived. layerIds keeps the ids in order; restoreLayerViews reads all three.
     */
    private var layerStatesMap = mutableMapOf<String, OriginInfo>()
    private var layerCellsMap = mutableMapOf<String, MutableList<IStaticCellView>>()
    private var cellViews: MutableList<IStaticCellView> = mutableListOf()
    private var layerIds: MutableList<String> = mutableListOf()

    /**
     * This view's screen position, refreshed in onLayout; subtracting it turns screen rects into
     * canvas coordinates.
     */
    private val windowLocation = IntArray(2)

    fun isTouched() = touched

    fun isSupportedSwap() = supportedSwap

    private fun setViewPivot(view: View, pivotX: Float, pivotY: Float) {
        view.pivotX = pivotX
        view.pivotY = pivotY
    }

    private fun setViewScale(view: View, scale: Float) {
        // Keeps the scale between half and four times baseScale: with baseScale 1, a request of 5
        // becomes 4 and a request of 0.3 becomes 0.5.
        val targetScale = scale.coerceAtMost(baseScale * 4f).coerceAtLeast(baseScale * 0.5f)
        view.scaleX = targetScale
        view.scaleY = targetScale
    }

    private fun setViewTranslation(view: View, x: Float, y: Float) {
        view.translationX = x
        view.translationY = y
    }

    init {
        // The icon decode runs in a Main coroutine after the constructor, while the gesture
        // detectors and paint are set up at once.
        CoroutineScope(Dispatchers.Main).launch {
            loadDelBmp()
        }
        initGestures()
        swapPaint.color = swapRectColor
        swapPaint.flags = Paint.ANTI_ALIAS_FLAG
        swapPaint.style = Paint.Style.STROKE
        swapPaint.strokeWidth = 5f
    }

    /**
     * Top-left comes from getLocationOnScreen and size from the unscaled size times scale,
     * truncated to int; with no selectedView the result is an empty rect at 0,0.
     */
    private fun getScreenRect(): Rect {
        val rect = Rect()
        val array = intArrayOf(0, 0)
        selectedView?.getLocationOnScreen(array)
        val scaledWidth: Float = selectedView?.let {
            it.width * it.scaleX
        } ?: 0f
        val scaledHeight: Float = selectedView?.let {
            it.height * it.scaleY
        } ?: 0f
        rect.set(array[0], array[1], array[0] + scaledWidth.toInt(), array[1] + scaledHeight.toInt())
        return rect
    }

    private fun initGestures() {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                LogUtil.log("EditTouchXX", "onDown")
                LogUtil.log("edit_param", "mSimpleOnGestureListener onDown")
                return super.onDown(e)
            }

            // In float mode nothing happens. Otherwise, with swap support, longPressed is set even
            // when beginDragLayer rejects the layer, so the rest of the gesture is swallowed until
            // the next ACTION_DOWN. The layer under the finger is outlined.
            override fun onLongPress(e: MotionEvent) {
                LogUtil.log("EditTouchXX", "onLongPress")
                if (isFloat) {
                    super.onLongPress(e)
                    return
                }
                super.onLongPress(e)
                if (!isSupportedSwap()) {
                    return
                }
                longPressed = true
                beginDragLayer(e)
                getDragBmp()
                mTouchCallback?.findLayerCellView(e)?.let {
                    if (it is IStaticCellView) {
                        targetRect = it.screenRect
                        postInvalidate()
                    }
                }
                LogUtil.log("edit_param", "mSimpleOnGestureListener onLongPress")
            }

            override fun onShowPress(e: MotionEvent) {
                LogUtil.log("EditTouchXX", "onShowPress")
                super.onShowPress(e)
                LogUtil.log("edit_param", "mSimpleOnGestureListener onShowPress")
            }

            // Tapping the current layer falls through to super, which returns false, so
            // dispatchTouchEvent goes on to handleTouch and its delete and empty-layer checks.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                LogUtil.log("EditTouchXX", "onSingleTapUp")
                LogUtil.log("edit_param", "mSimpleOnGestureListener onSingleTapUp")
                if (isFloat) {
                    mTouchCallback?.selectLayer(currentViewId)
                    return super.onSingleTapUp(e)
                } else {
                    mTouchCallback?.findLayerCellView(e)?.let {
                        if (it is IStaticCellView) {
                            // For another static cell: a tap on the delete area is ignored, a
                            // filled layer is selected, and an empty layer is remembered and
                            // reported unless a long press happened. Dynamic text is always
                            // selected.
                            if (it.getLayerId() != currentViewId) {
                                if (isDelTapped(e)) {
                                    return false
                                } else if (it.isViewFilled()) {
                                    mTouchCallback?.selectLayer(it.getLayerId())
                                    return true
                                } else if (!longPressed) {
                                    tapUpLayer = it
                                    tapUpLayer?.let { v ->
                                        mTouchCallback?.notifyLayerChanged(v.getLayerId())
                                    }
                                    return true
                                }
                            }
                        } else if (it is IDynamicTextView) {
                            mTouchCallback?.selectLayer(it.getLayerId())
                            return true
                        }
                    }
                }
                return super.onSingleTapUp(e)
            }

        }
        gestureDetector = GestureDetector(context, gestureListener)
        // Fill paint used when drawing the drag snapshot in onDraw.
        dragBmpPaint = Paint().apply {
            color = 0xCC000000.toInt()
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private lateinit var gestureListener: GestureDetector.SimpleOnGestureListener
    private lateinit var gestureDetector: GestureDetector

    private fun loadDelBmp() {
        val options = BitmapFactory.Options()
        // inSampleSize 2 decodes the icon at half width and half height, and drawDelButton sizes
        // the icon square from that decoded width.
        options.inSampleSize = 2
        delBmp = BitmapFactory.decodeResource(context.resources, R.drawable.btn_cancel, options)
    }

    // moves the pivot to the center and shifts the translation so the view keeps its place
    fun centerPivot(view: View) {
        val viewWidth = view.width
        val viewHeight = view.height
        val actualViewWidth = viewWidth.toFloat() * view.scaleX
        val actualViewHeight = viewHeight.toFloat() * view.scaleY

        val originPivotX = view.pivotX
        val originPivotY = view.pivotY
        val centerX = viewWidth / 2f
        val centerY = viewHeight / 2f

        view.pivotX = centerX
        view.pivotY = centerY

        val deltaX = view.pivotX - originPivotX
        val deltaY = view.pivotY - originPivotY
        // Nothing is moved when the pivot was already at the centre.
        if (deltaX != 0f || deltaY != 0f) {
            if (originPivotX == 0f || view.pivotX == 0f || originPivotX * 2 == actualViewWidth || originPivotY * 2 == actualViewHeight) {
                val changeTransX = view.translationX + (actualViewWidth / 2f - centerX)
                val changeTransY = view.translationY + (actualViewHeight / 2f - centerY)

                view.translationX = changeTransX
                view.translationY = changeTransY
            } else {
                val changeTransX = view.translationX + (originPivotX * 2 / 2f - centerX)
                val changeTransY = view.translationY + (originPivotY * 2 / 2f - centerY)

                view.translationX = changeTransX
                view.translationY = changeTransY
            }
        }
    }

    /**
     * With an empty list, or a first view without a front view, only isFloat, downX/downY and
     * possibly selectedCellView change. Otherwise the previous layer is archived, and the new
     * views become the selection with centred pivots and fresh scale and translation state.
     */
    fun updateViewList(layerId: String, views: List<IStaticCellView>, isFloat: Boolean) {
        LogUtil.log("EditTouchXX", "updateViewList = $layerId isFloat = $isFloat")
        downX = 0f
        downY = 0f
        this.isFloat = isFloat
        if (views.isNotEmpty()) {
            selectedCellView = views[0] as StaticModelCellView
        }
        if (views.isNotEmpty() && views[0].frontStaticImageView != null) {
            // Archives the outgoing layer: its id once in layerIds, its current views in
            // layerCellsMap, and its saved state only the first time, so restoreLayerViews returns
            // it to the earliest recorded state.
            if (currentViewId.isNotEmpty()) {
                if (!layerIds.contains(currentViewId)) {
                    layerIds.add(currentViewId)
                }
                if (cellViews.isNotEmpty()) {
                    val mutableList = layerCellsMap[currentViewId]
                        ?: mutableListOf<IStaticCellView>().apply {
                            layerCellsMap[currentViewId] = this
                        }
                    mutableList.clear()
                    mutableList.addAll(cellViews)

                    if (layerStatesMap[currentViewId] == null) {
                        layerStatesMap[currentViewId] = OriginInfo(
                            savedTranslateX, savedTranslateY, savedScale
                        )
                    }
                }
            }

            currentViewId = layerId
            cellViews.clear()
            cellViews.addAll(views)

            // Translation and pivot are read before centerPivot changes them, so restoreLayerViews
            // can put back the pivot the view came with.
            val firstViewGroup = cellViews[0].frontStaticImageView!!
            savedTranslateX = firstViewGroup.translationX
            savedTranslateY = firstViewGroup.translationY
            savedPivotX = firstViewGroup.pivotX
            savedPivotY = firstViewGroup.pivotY

            // Each child of every view loses its click and touch listeners if clickable, so taps
            // reach this view's handling; centerPivot is applied to all children, so scaling
            // happens about their centres.
            views.forEach { x ->
                (x as ViewGroup).children.forEach {
                    if (it.isClickable) {
                        it.setOnClickListener(null)
                        it.setOnTouchListener(null)
                    }
                    centerPivot(it)
                }
            }

            parentView = firstViewGroup.parent as View
            selectedView = firstViewGroup

            scaleFactor = firstViewGroup.scaleX
            minScale = scaleFactor
            // the base scale is kept on the view so that it survives later list updates
            baseScale = if (firstViewGroup.getTag(R.id.static_edit_base_scale) == null) {
                // Base scale is 1 unless the first view already matches the parent's width or
                // height at its current scale. Example: width 500 at scale 2 in a 1000-wide parent
                // gives base 2, so setViewScale allows 1 to 8.
                val scale = if (firstViewGroup.width * firstViewGroup.scaleX != parentView!!.width.toFloat()
                    && firstViewGroup.height * firstViewGroup.scaleY != parentView!!.height.toFloat()
                ) 1f else scaleFactor
                firstViewGroup.setTag(R.id.static_edit_base_scale, scale)
                scale
            } else {
                firstViewGroup.getTag(R.id.static_edit_base_scale) as Float
            }
            translateX = firstViewGroup.translationX
            translateY = firstViewGroup.translationY
            savedScale = scaleFactor
        }

    }

    /**
     * Only ACTION_UP can match. The tap must start and end inside the delete hit rect mapped
     * through layerMatrix, last at most 20000 ms and move at most 50 px: down at (10,10) and up at
     * (40,50) is exactly 50 and passes.
     */
    private fun isDelTapped(event: MotionEvent): Boolean {
        if (selectedCellView == null || !selectedCellView!!.isViewFilled()) {
            return false
        }
        if (!delEnable) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val touchDiffTime = System.currentTimeMillis() - tapDownTime
            val distX = event.x - downPoint.x
            val distY = event.y - downPoint.y
            val distance = sqrt(distX * distX + distY * distY)
            val delRectF = RectF()
            layerMatrix.mapRect(delRectF, delHitRect)
            if (touchDiffTime <= 20000 && distance <= 50
                && delRectF.contains(downPoint.x, downPoint.y) && delRectF.contains(
                    event.x, event.y
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Never matches in float mode. When only one of selectedCellView and tapUpLayer is set and it
     * is filled, nothing needs adding, so it is rejected. The tap test matches isDelTapped but
     * uses the whole layer bounds.
     */
    private fun isLayerTapped(event: MotionEvent): Boolean {
        if (isFloat) {
            return false
        }

        if (selectedCellView == null && tapUpLayer == null) {
            LogUtil.log("edit_param", "No hit layer,can not add bmp")
            return false
        } else if (selectedCellView == null) {
            if (tapUpLayer!!.isViewFilled()) {
                LogUtil.log("edit_param", "mTapUpLayer filled,does not need to add bmp")
                return false
            }
        } else if (tapUpLayer == null) {
            if (selectedCellView!!.isViewFilled()) {
                LogUtil.log("edit_param", "selectedCellView filled,does not need to add bmp")
                return false
            }
        }

        if (event.action == MotionEvent.ACTION_UP) {
            val touchDiffTime = System.currentTimeMillis() - tapDownTime
            val distX = event.x - downPoint.x
            val distY = event.y - downPoint.y
            val distance = sqrt(distX * distX + distY * distY)
            val layerRectF = RectF()
            layerMatrix.mapRect(layerRectF, layerBounds)
            if (touchDiffTime <= 20000 && distance <= 50
                && layerRectF.contains(downPoint.x, downPoint.y) && layerRectF.contains(
                    event.x, event.y
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces any earlier snapshot; an empty drag layer leaves dragBmp null, so onDraw shows
     * nothing.
     */
    private fun getDragBmp() {
        if (dragging) {
            dragLayer?.let {
                BitmapUtils.recycle(dragBmp)
                dragBmp = null
                if (it.isViewFilled()) {
                    dragBmp = BitmapUtils.viewToBitmap(it as View)
                }
            }
        }
    }

    /**
     * Dropping a layer on itself, or with no source or target, reports nothing.
     */
    private fun notifyLayerSwap() {
        val dragLayerId = dragLayer?.getLayerId() ?: return
        val targetLayerId = targetLayer?.getLayerId() ?: return
        if (dragLayerId == targetLayerId) {
            return
        }
        mTouchCallback?.replaceLayerImage(dragLayerId, targetLayerId)
    }

    /**
     * Only the currently selected cell can be dragged, and only if it is filled; otherwise
     * dragging stays false and the long press merely blocks other handling.
     */
    private fun beginDragLayer(event: MotionEvent) {
        val currentLayerView = mTouchCallback?.findLayerCellView(event)
        if (currentLayerView != selectedCellView) {
            return
        }
        if (currentLayerView != null && currentLayerView is IStaticCellView) {
            dragLayer = currentLayerView
            if (!dragLayer!!.isViewFilled()) {
                dragLayer = null
            }
            dragging = dragLayer != null
            LogUtil.log("edit_param", "isDragLayer = $dragging")
            if (dragging) {
                // The snapshot starts at the layer's screen position with no finger offset yet.
                dragSourceRect.set(dragLayer!!.screenRect)
                dragMatrix = Matrix()
            }
        }
    }

    private fun drawDelButton(canvas: Canvas) {
        // With a selected cell, the icon is drawn only for a filled FRONT cell; with none, it is
        // still drawn.
        if (selectedCellView != null && (!selectedCellView!!.isViewFilled() || selectedCellView!!.getViewType() != CellTypeEnum.FRONT.viewType)) {
            return
        }
        // The icon is a square whose side is the decoded bitmap width, placed in the top-right
        // corner of contentBounds.
        delRect.set(
            contentBounds.right - delBmp.width,
            contentBounds.top,
            contentBounds.right,
            contentBounds.top + delBmp.width
        )
        delHitRect.setEmpty()
        delHitRect.set(
            delRect.left - 20,
            delRect.top - 20,
            delRect.right + 20,
            delRect.bottom + 20
        )
        canvas.drawBitmap(delBmp, null, delRect, null)
    }


    private fun isDelVisible(): Boolean {
        return delEnable && selectedCellView != null && selectedCellView!!.isViewFilled()
    }

    /**
     * Current cells go back to the saved translation, scale and pivot. Every archived layer goes
     * back to its first recorded translation and scale, but all take the current layer's
     * savedPivotX/Y; scales are clamped against the current baseScale.
     */
    fun restoreLayerViews() {
        cellViews.forEach {
            it.frontStaticImageView ?.let {freview ->
                setViewTranslation(freview, savedTranslateX, savedTranslateY)
                setViewScale(freview, savedScale)
                setViewPivot(freview, savedPivotX, savedPivotY)
            }
            it.strokeImageView?.let { strokeView ->
                setViewTranslation(strokeView, savedTranslateX, savedTranslateY)
                setViewScale(strokeView, savedScale)
                setViewPivot(strokeView, savedPivotX, savedPivotY)
            }

        }
        layerIds.forEach { id ->
            val originInfo = layerStatesMap[id]
            val layers = layerCellsMap[id]
            if (originInfo != null && layers != null) {
                layers.forEach {
                    it.frontStaticImageView?.let { freview ->
                        setViewTranslation(freview, originInfo.getOriginViewTranslateX(), originInfo.getOriginViewTranslateY())
                        setViewScale(freview, originInfo.getOriginViewScale())
                        setViewPivot(freview, savedPivotX, savedPivotY)
                    }
                    it.strokeImageView?.let { strokeView ->
                        setViewTranslation(strokeView, originInfo.getOriginViewTranslateX(), originInfo.getOriginViewTranslateY())
                        setViewScale(strokeView, originInfo.getOriginViewScale())
                        setViewPivot(strokeView, savedPivotX, savedPivotY)
                    }
                }
            }
        }
    }

    /**
     * A single-pointer UP is checked first as a delete tap, then as a tap on an empty layer, and
     * either consumes the event. Other events reach the scale detector and dragSelected only when
     * the selected cell is filled or the layer floats.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        LogUtil.log("edit_param", "onTouch event = ${event.action}")
        if (event.pointerCount == 1) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                tapDownTime = System.currentTimeMillis()
                downPoint.set(event.x, event.y)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                if (isFloat) {
                    scaling = false
                }
                if (isDelTapped(event)) {
                    selectedCellView?.let { mTouchCallback?.removeLayer(it.getLayerId()) }
                    postInvalidate()
                    return true
                } else if (isLayerTapped(event) && !isFloat) {
                    val cellView = selectedCellView
                    if (cellView != null) {
                        mTouchCallback?.notifyLayerChanged(cellView.getLayerId())
                    } else {
                        tapUpLayer?.let {
                            mTouchCallback?.notifyLayerChanged(it.getLayerId())
                        }
                    }
                    return true
                }
            }
        }

        if (selectedView == null) return false

        // Marks that a gesture has reached the selected layer; only resetState clears it.
        touched = true

        val checkFlag = selectedCellView!!.isViewFilled() || isFloat
        if (selectedCellView != null && checkFlag) {
            if (scaleEnabled) scaleDetector?.onTouchEvent(event)
            if (translateEnabled && !scaling) dragSelected(event)
        }

        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Float mode gives the gesture detector first chance and sends unhandled events straight
        // to handleTouch.
        if (isFloat) {
            if (!gestureDetector.onTouchEvent(event)) {
                return handleTouch(event)
            }
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.log("EditTouchXX", "ACTION_DOWN")
                longPressed = false
                dragging = false
                targetLayer = null
                lastTouchPoint.set(event.x, event.y)
            }

            // Ending a drag reports the swap and returns before the gesture detector, so the
            // release never also counts as a tap.
            MotionEvent.ACTION_UP -> {
                scaling = false
                LogUtil.log("EditTouchXX", "ACTION_UP")
                if (dragging) {
                    notifyLayerSwap()
                    longPressed = false
                    dragging = false
                    BitmapUtils.recycle(dragBmp)
                    dragBmp = null
                    invalidate()
                    return true
                }
                tapUpLayer = null
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // The finger delta since the previous event moves the snapshot. The target
                    // becomes the static cell under the finger and stays the last one hit when the
                    // finger is over nothing.
                    dragMatrix.postTranslate(event.x - lastTouchPoint.x, event.y - lastTouchPoint.y)
                    lastTouchPoint.set(event.x, event.y)

                    mTouchCallback?.findLayerCellView(event)?.let {
                        if (it is IStaticCellView) {
                            targetLayer = it
                            targetRect = it.screenRect
                            LogUtil.log("edit_param", "mTargetLayer Id = ${targetLayer?.getLayerId()}")
                        }
                    }
                    invalidate()

                }
            }

            // Cancelling drops the drag without reporting a swap.
            MotionEvent.ACTION_CANCEL -> {
                LogUtil.log("EditTouchXX", "ACTION_CANCEL")
                longPressed = false
                dragging = false
                BitmapUtils.recycle(dragBmp)
                dragBmp = null
                invalidate()
                tapUpLayer = null
                return true
            }
        }
        // unfloat layer, longPress , dragging event do not invoke onTouch
        if (longPressed || dragging) {
            return true
        }

        // gestureDetector detect nothing, then do onTouch
        if (!gestureDetector.onTouchEvent(event) && !longPressed) {
            handleTouch(event)
            return true
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Works in steps: each move's delta from the previous point is clamped against keepDistance,
     * added to the shared translation and applied to every cell. downX/downY then move to the
     * current point.
     */
    private fun dragSelected(ev: MotionEvent) {
        if (selectedView == null || parentView == null) return
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                activePointerId = ev.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) return
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                // Moves during a pinch change nothing, but the end of the block still updates
                // downX/downY, so the first move after the pinch does not jump.
                if (scaleDetector != null && !scaleDetector!!.isInProgress) {
                    var dx: Float = x - downX
                    var dy: Float = y - downY

                    val deltaWidth = keepDistance
                    val deltaHeight = keepDistance

                    val viewWidth: Float = selectedView!!.width.toFloat() * selectedView!!.scaleX
                    val viewHeight: Float = selectedView!!.height.toFloat() * selectedView!!.scaleY

                    val viewTransX = selectedView!!.translationX - selectedView!!.pivotX * (selectedView!!.scaleX - 1)
                    val viewTransY = selectedView!!.translationY - selectedView!!.pivotY * (selectedView!!.scaleY - 1)

                    // keep at least keepDistance of the view inside the parent on every side
                    if (dx < 0 && viewTransX + viewWidth > deltaWidth) { // dragging from right to left
                        if ((viewTransX + viewWidth + dx) < deltaWidth) { // moving offset reach boundary
                            dx = deltaWidth - (viewTransX + viewWidth)
                        }
                    } else if (dx > 0) { // dragging from left to right
                        // Rightward moves are clamped only when the left edge is past 0. If the
                        // left edge is already within keepDistance of the parent's right side, the
                        // move is dropped.
                        if (dx > 0 && viewTransX > 0) {
                            if ((parentView!!.width - viewTransX) > deltaWidth) {
                                if (parentView!!.width - viewTransX - dx < deltaWidth) {
                                    dx = parentView!!.width - viewTransX - deltaWidth
                                }
                            } else {
                                dx = 0f
                            }
                        }
                    } else {
                        dx = 0f
                    }

                    if (dy < 0 && viewTransY + viewHeight > deltaHeight) { // dragging from bottom to top
                        if ((viewTransY + viewHeight + dy) < deltaHeight) { // moving offset reach top boundary
                            dy = deltaHeight - (viewTransY + viewHeight)
                        }
                    } else if (dy > 0) { // dragging from top to bottom
                        if (dy > 0 && viewTransY > 0) {
                            if ((parentView!!.height - viewTransY) > deltaWidth) {
                                if (parentView!!.height - viewTransY - dy < deltaWidth) {
                                    dy = parentView!!.height - viewTransY - deltaHeight
                                }
                            } else {
                                dy = 0f
                            }
                        }
                    } else {
                        dy = 0f
                    }

                    translateX += dx
                    translateY += dy
                    for (it in cellViews) {
                        it.frontStaticImageView?.let { frontView ->
                            setViewTranslation(frontView, translateX, translateY)
                        }

                        it.strokeImageView?.let { strokeView ->
                            setViewTranslation(strokeView, translateX, translateY)
                        }
                    }

                    if (isFloat) {
                        rectCallback?.invoke(getScreenRect())
                    }
                }
                downX = x
                downY = y
            }

            MotionEvent.ACTION_UP -> {
                scaling = false
                activePointerId = -1
            }

            MotionEvent.ACTION_CANCEL -> {
                scaling = false
                activePointerId = -1
            }

            // When the followed finger lifts, dragging switches to whichever of the first two
            // pointers remains and restarts the delta from its position, so the view does not
            // jump.
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = (ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK
                        shr MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    downX = ev.getX(newPointerIndex)
                    downY = ev.getY(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
    }

    /**
     * Paints three things in turn: the delete icon in layerRect's frame, the drag snapshot at the
     * source rect plus finger offset, and the target outline. Each uses screen rects shifted by
     * minus windowLocation.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        layerBounds.setEmpty()
        contentBounds.setEmpty()
        layerMatrix.reset()
        canvas.setMatrix(layerMatrix)

        // 设置宽高
        contentBounds.set(0f, 0f, layerRect.width().toFloat(), layerRect.height().toFloat())
        layerBounds.set(0f, 0f, layerRect.width().toFloat(), layerRect.height().toFloat())
        // 设置偏移
        layerMatrix.setTranslate(-windowLocation[0].toFloat(), -windowLocation[1].toFloat())
        layerMatrix.postTranslate(layerRect.left.toFloat(), layerRect.top.toFloat())
        canvas.setMatrix(layerMatrix)
        delRect.setEmpty()
        if (isDelVisible()) {
            drawDelButton(canvas)
        }
        canvas.restore()
        canvas.save()
        dragBmpMatrix.reset()
        canvas.setMatrix(dragBmpMatrix)
        dragBmpMatrix.setTranslate(-windowLocation[0].toFloat(), -windowLocation[1].toFloat())
        dragBmpMatrix.postTranslate(dragSourceRect.left.toFloat(), dragSourceRect.top.toFloat())
        dragBmpMatrix.postConcat(dragMatrix)
        val localDragBmp = dragBmp
        // The snapshot is drawn only while the long press is held and the bitmap is valid.
        if (BitmapUtils.isValid(dragBmp) && longPressed) {
            canvas.drawBitmap(localDragBmp!!, dragBmpMatrix, dragBmpPaint)
        }
        canvas.restore()
        // The target outline appears only during an active drag, even though targetRect keeps its
        // last value afterwards.
        targetRect?.let {
            if (dragging) {
                canvas.save()
                contentBounds.setEmpty()
                contentBounds.set(0f, 0f, it.width().toFloat(), it.height().toFloat())
                canvas.translate(-windowLocation[0].toFloat(), -windowLocation[1].toFloat())
                canvas.translate(it.left.toFloat(), it.top.toFloat())
                canvas.drawRect(contentBounds, swapPaint)
                canvas.restore()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Drawing uses the position captured at the last layout, so the overlay rects shift with
        // this view only after it is laid out again.
        getLocationOnScreen(windowLocation)
    }

}
