/*
 * Shows one image layer of a static template editor as a FrameLayout cell driven by an
 * IStaticElement. addMediaElement (or bindElement) checks the element's imageName, its viewType
 * and whether its files exist, then picks one of the config*Layer methods or the empty
 * placeholder. Each config method loads a bitmap on Dispatchers.IO and goes back to the main
 * thread to call setP2Bitmap. Most of them then call resizeImageTo, which sizes frontImageView and
 * strokeImageView together and either covers and centres the cell or restores a saved location.
 * recordLocation writes the user's drag and scale back into the element as fractional rects, which
 * resizeImageTo and getImageLayerBitmap later rely on.
 */
package com.calnonex.component.staticedit.view

import com.calnonex.component.base.component.ILayerCellView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cydelor.common.utils.DebugLog
import com.cydelor.common.utils.LibCpuUtil
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.ImageFileUtils
import com.calnonex.component.base.utils.LogUtil
import com.calnonex.component.staticedit.BitmapComposer
import com.calnonex.component.staticedit.StaticEditDrawableIds
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.control.DragTouchListener
import com.calnonex.component.staticedit.control.EditControl
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Children: an empty container added in init, an optional EmptyPlaceholderView inserted at index 0
 * so it sits under everything else, frontImageView holding the p2Bitmap copy, and strokeImageView
 * stacked above it with the same size and transform.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class StaticModelCellView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IStaticCellView, ILayerCellView {

    /**
     * Cached bitmap for this cell. setP2Bitmap stores its own copy. getP2Bitmap reloads it from
     * engineImgPath or localImageTargetPath when it is null or recycled.
     */
    private var p2Bitmap: Bitmap? = null
    var hasFace = false
    /**
     * Size of the last bitmap accepted by setFrontBitmap. Zero means none has been recorded since
     * addMediaElement, or a recycled bitmap was passed; setFrontBitmap uses this to decide whether
     * a change of content triggers a relayout.
     */
    private var frontWidth = 0
    private var frontHeight = 0
    /**
     * Set by addMediaElement. resizeImageTo runs and clears it when it skips because there is no
     * front view, the size is zero or the layout params are null, and after a finished layout.
     * When getP2Bitmap yields null, the callback stays pending.
     */
    var finishAddMediaBlock: (() -> Unit)? = null


    /**
     * Used for BG and COPY cells. Starts from localImageTargetPath and switches to the story path
     * when isFromMyStory is set and that path is non-empty. The story path is engineImgPath for
     * type "image" and myStoryBitmapPath otherwise.
     */
    private fun configBgImgLayer() {
        var bitmapPath = staticElement!!.localImageTargetPath
        val storyBitmapPath =
            if (staticElement!!.type == "image") staticElement!!.engineImgPath else staticElement!!.myStoryBitmapPath
        // A null target path stops here before any view is built, even when a story path exists.
        if (null == bitmapPath) {
            LogUtil.e("StaticModelCellView", "null==localImageTargetPath")
            return
        }

        if (isFromMyStory && (null != storyBitmapPath && storyBitmapPath.isNotEmpty())) {
            bitmapPath = storyBitmapPath
        }

        var layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Removing the old front view first keeps a single front child in the cell.
        if (null != frontImageView) {
            removeView(frontImageView)
            frontImageView = null
        }
        frontImageView = StaticImageView(context)
        frontImageView!!.layoutParams = layoutParams
        addView(frontImageView)

        // Kept hidden until resizeImageTo has applied its scale and translation and sets it
        // VISIBLE, so the unscaled bitmap never flashes.
        frontImageView!!.visibility = View.INVISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            var bitmapJob = async(Dispatchers.IO) {
                StaticModelUtil.loadBitmap(context, bitmapPath!!)
            }
            var bitmap = bitmapJob.await()
            DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 9")
            // setP2Bitmap keeps its own ARGB_8888 copy, which is why the loaded bitmap can be
            // recycled a few lines below without blanking the view.
            setP2Bitmap(bitmap)
            // width and height are read when the coroutine resumes. If the cell is not laid out
            // yet, resizeImageTo only fires the pending finish callback, and onSizeChanged repeats
            // the resize later.
            resizeImageTo(width, height)
            setSelected(false)
            BitmapUtils.recycleBitmap(bitmap)
        }
    }

    // 空白布局资源
    private var emptyIconBitmap: Bitmap? = null
    /**
     * Rebuilds the placeholder and inserts it at index 0, under any image views. Editable elements
     * get a click handler; non-editable ones get a transparent placeholder that draws nothing.
     */
    private fun configEmptyLayer() {
        if (null != emptyView) {
            removeView(emptyView)
            emptyView = null
        }
        if (null == emptyView) {
            emptyView = EmptyPlaceholderView(context)
            // emptyIconBitmap is decoded only by loadEmptyIcon, which runs from resetLayers, so on
            // a first addMediaElement the icon can still be null here.
            emptyView!!.setBitmapEmptyIcon(emptyIconBitmap)
        }
        var params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(emptyView, 0, params)
        if (staticElement!!.editbale == 1) {
            emptyView!!.setOnClickListener(this::onEmptyClick)
        } else {
            emptyView!!.setDrawFlag(false)
            emptyView!!.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    /**
     * Reports the click only while an editControl is set and the element has no target image yet.
     * A filled cell does not report it again.
     */
    private fun onEmptyClick(view: View?) {
        if (null != editControl) {
            if (TextUtils.isEmpty(staticElement!!.localImageTargetPath)) {
                editControl!!.onEmptyCellClick(staticElement!!.layerId)
            }
        }
    }

    /**
     * Most methods dereference this with !!, so they throw until bindElement, addMediaElement or
     * setStaticElement has supplied an element.
     */
    private var staticElement: IStaticElement? = null
    private var frontImageView: StaticImageView? = null
    private var strokeImageView: StaticImageView? = null
    private var emptyView: EmptyPlaceholderView? = null
    private var editControl: EditControl? = null
    internal var needDec: Boolean = false

    /**
     * Used for FRONT cells holding the user's image. Picks the path the same way configBgImgLayer
     * does, then loads the image and the optional stroke overlay concurrently on IO.
     */
    private fun configEditableMediaLayer() {
        var bitmapPath = staticElement!!.localImageTargetPath
        val storyBitmapPath =
            if (staticElement!!.type == "image") staticElement!!.engineImgPath else staticElement!!.myStoryBitmapPath

        if (null == bitmapPath) {
            LogUtil.e("StaticModelCellView", "null==localImageTargetPath")
            return
        }

        if (isFromMyStory && (null != storyBitmapPath && storyBitmapPath.isNotEmpty())) {
            bitmapPath = storyBitmapPath
        }

        var layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        if (null != frontImageView) {
            removeView(frontImageView)
            frontImageView = null
        }
        frontImageView = StaticImageView(context)
        frontImageView!!.layoutParams = layoutParams
        addView(frontImageView)

        CoroutineScope(Dispatchers.Main).launch {
            var inputJob = async(Dispatchers.IO) {
                StaticModelUtil.loadBitmap(context, bitmapPath!!)
            }
            // Yields null without touching disk when the element has no strokeImgPath.
            var strokeJob = async(Dispatchers.IO) {
                staticElement!!.strokeImgPath?.let { StaticModelUtil.loadBitmap(context, it) }
            }

            // If the main image fails to load, the coroutine ends here: the fresh front view stays
            // empty and the placeholder is not removed.
            var inputBmp: Bitmap = inputJob.await() ?: return@launch

            // Checked again because the front view may have been cleared, for example by onDelete,
            // while this coroutine was suspended.
            if (null == frontImageView) {
                frontImageView = StaticImageView(context)
                frontImageView!!.layoutParams = layoutParams
                addView(frontImageView)
            }

            frontImageView!!.visibility = View.INVISIBLE
            setP2Bitmap(inputBmp)
            // Dragging needs both the element's editbale flag equal to 1 and the cell-level
            // editable field, which defaults to true. The touch threshold is 60 dp; at density 2.0
            // that is 120 px.
            if (staticElement!!.editbale == 1 && editable) {
                var dragListener = DragTouchListener()
                dragListener.setScaleEnabled(false)
                dragListener.touchThreshold = (60 * resources.displayMetrics.density)
                frontImageView!!.setOnTouchListener(dragListener)
                // Unlike configFloatLayer, this cell does not add itself to
                // translationTypeLayerViews; the listener moves whatever the shared list already
                // holds.
                dragListener.setTranslationViews(translationTypeLayerViews)
            }
            if (isFromMyStory) {
                setSelected(false)
            }
            // The stroke is awaited only after the front bitmap is in place, so the main image is
            // not held back by a slower stroke load.
            var strokeBmp: Bitmap? = strokeJob.await()

            if (null != strokeImageView) {
                removeView(strokeImageView)
                strokeImageView = null
            }

            // The stroke view is recreated even when strokeBmp is null, so resizeImageTo still has
            // a view to keep in step with the front image.
            strokeImageView = StaticImageView(context)
            addView(strokeImageView, layoutParams)
            strokeImageView!!.setImageBitmap(strokeBmp)
            resizeImageTo(width, height)

            DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 7")
            removeEmptyView()
            // inputBmp is no longer needed, because p2Bitmap holds a separate copy.
            inputBmp.recycle()
        }

    }

    /**
     * Used for editable floating images at rootPath/imageName. Drops any stroke view and, when
     * dragging is allowed, registers this cell in the shared translationTypeLayerViews list so
     * drags move every view in that list.
     */
    private fun configFloatLayer() {
        if (null != strokeImageView) {
            removeView(strokeImageView)
            strokeImageView = null
        }
        val imagePath = "${staticElement!!.rootPath}" + File.separator + staticElement!!.imageName
        CoroutineScope(Dispatchers.Main).launch {
            var bmpJob = async(Dispatchers.IO) {
                StaticModelUtil.loadBitmap(context, imagePath)
            }

            var layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            if (null != frontImageView) {
                removeView(frontImageView)
                frontImageView = null
            }
            frontImageView = StaticImageView(context)
            frontImageView!!.layoutParams = layoutParams
            addView(frontImageView)
            // Unlike the other loaders, a null result does not stop here. setP2Bitmap(null) clears
            // the front image, and the getP2Bitmap call inside resizeImageTo then tries
            // engineImgPath or localImageTargetPath.
            val bitmap = bmpJob.await()
            setP2Bitmap(bitmap)
            BitmapUtils.recycleBitmap(bitmap)
            frontImageView!!.visibility = View.INVISIBLE
            resizeImageTo(width, height)
            if (staticElement!!.editbale == 1 && editable) {
                var dragListener = DragTouchListener()
                dragListener.setScaleEnabled(false)
                dragListener.touchThreshold = (60 * resources.displayMetrics.density)
                frontImageView!!.setOnTouchListener(dragListener)
                // The contains check stops duplicate entries when the same cell is configured
                // again.
                if (!translationTypeLayerViews.contains(this@StaticModelCellView)) {
                    translationTypeLayerViews.add(this@StaticModelCellView)
                }
                dragListener.setTranslationViews(translationTypeLayerViews)
            }
            if (isFromMyStory) {
                setSelected(false)
            }
            removeEmptyView()
        }
    }

    /**
     * Used for non-editable images. The bitmap is shown right away with MATCH_PARENT params, with
     * no call to resizeImageTo and no touch listener.
     */
    private fun configNotEditableImgLayer() {
        val imagePath = "${staticElement!!.rootPath}" + File.separator + staticElement!!.imageName
        CoroutineScope(Dispatchers.Main).launch {
            var bmpJob = async(Dispatchers.IO) {
                StaticModelUtil.loadBitmap(context, imagePath)
            }
            val inputBitmap = bmpJob.await() ?: return@launch
            if (null != frontImageView) {
                removeView(frontImageView)
                frontImageView = null
            }
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            frontImageView = StaticImageView(context)
            frontImageView!!.layoutParams = layoutParams
            setP2Bitmap(inputBitmap)
            addView(frontImageView)
            frontImageView!!.visibility = View.VISIBLE
            DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 8")
            removeEmptyView()

            inputBitmap.recycle()
        }
    }


    /**
     * Updated by the gesture listener's onSingleTapUp with the last tap position in cell
     * coordinates.
     */
    private var touchPoint = PointF()
    /**
     * Rebuilt by every resizeImageTo as a START fit from bitmap pixels to the cell rectangle.
     * getImageMatrix concatenates it with the front view's own transform.
     */
    private val imageMatrix = Matrix()
    /**
     * onSingleTapUp stores the tap position and consumes the event; the other callbacks fall back
     * to the default listener behaviour.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            touchPoint.set(e.x, e.y)
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onDown(e: MotionEvent): Boolean {
            Log.d("StaticModelCellView", "Cell Down")
            return super.onDown(e)
        }
    }

    //设置旋转
    private fun applyRotation() {
        // Rotates the whole cell by the layer's angle. getImageLayerBitmap reapplies the same
        // angle itself when it renders offscreen.
        this.rotation = staticElement!!.layer!!.rotation
    }

    /**
     * Read only while a config method runs, so setEditable must be called before addMediaElement
     * to change whether drag listeners are attached.
     */
    private var editable = true
    /**
     * Hash of the last front bitmap, compared by setFrontBitmap to spot a real change of content.
     * An empty string means no bitmap has been hashed yet.
     */
    private var lastBitmapMD5: String? = ""
    private val container: FrameLayout = FrameLayout(context)
    /**
     * Defaults to FRONT. addMediaElement branches on it, so setViewType has to come first.
     */
    private var viewType = CellTypeEnum.FRONT.viewType

    init {
        // Lets separate pointers go to different children, so two fingers can touch different
        // child views at once.
        setMotionEventSplittingEnabled(true)
        GestureDetector(context, gestureListener)
        addView(container)
    }

    /**
     * Decodes the icon only when the current one is missing or not valid, so repeated resets reuse
     * the same bitmap.
     */
    private fun loadEmptyIcon() {
        if (!BitmapUtils.isValidBitmap(emptyIconBitmap)) {
            emptyIconBitmap = null
            emptyIconBitmap =
                BitmapFactory.decodeResource(resources, StaticEditDrawableIds.flipDrawable)
        }
    }

    /**
     * Target of the post made by getStrokeBitmap when it runs off the main thread.
     */
    private fun postStrokeBitmap(bitmap: Bitmap?) {
        setStrokeBitmap(bitmap)
    }

    private fun removeEmptyView() {
        // Copied to a local value so the nullable var can be smart-cast; the field is nulled once
        // the view is released.
        val emptyView = emptyView
        emptyView?.let {
            it.visibility = View.GONE
            removeView(it)
            it.release()
            this.emptyView = null
        }
    }

    /**
     * When true, the config methods prefer the story image path and clear the selection state once
     * loaded.
     */
    private var isFromMyStory = false

    /**
     * Records a floating layer's position. cropArea becomes floatLabelRect, which is relative to
     * the cell, when the layer has a floating_scale_x or floating_scale_y ref; otherwise it
     * becomes cropRect, which is relative to the parent.
     */
    private fun recordFloatLocation() {
        if (null != frontImageView) {
            var hasScale = false
            for (ref in getLayer().refs) {
                if ("floating_scale_y" == ref.type || "floating_scale_x" == ref.type) {
                    hasScale = true
                }
            }

            var frontImgViewSizeWithoutLayout = getCellViewSizeWithoutLayout()
            val width = frontImgViewSizeWithoutLayout.x
            val height = frontImgViewSizeWithoutLayout.y

            var cropRect = RectF()
            val imgSize = getFrontImgViewSizeWithOutLayout()
            val parentSize = getParentViewSizeWithOutLayout()
            val outerWidth = parentSize.x
            val outerHeight = parentSize.y
            // Left edge of the cell inside the parent, from the constraint percentage. A parent
            // width of 1000 and a left percentage of 0.2 give 200.
            val fromX = parentSize.x * staticElement!!.constraints!!.left!!.percentage
            val fromY = parentSize.y * staticElement!!.constraints!!.top!!.percentage
            // Scaling by s about pivot P moves the top-left corner by -P*(s-1). With translationX
            // 10, pivotX 50 and scaleX 2, the offset is 10-50 = -40, so the x coordinate is 200-40
            // = 160.
            val p = floatArrayOf(
                fromX + frontImageView!!.translationX - (frontImageView!!.pivotX * (frontImageView!!.scaleX - 1)),
                fromY + frontImageView!!.translationY - (frontImageView!!.pivotY * (frontImageView!!.scaleY - 1))
            )
            val labelWidth = imgSize.x * frontImageView!!.scaleX
            val labelHeight = imgSize.y * frontImageView!!.scaleY

            // Normalised to the parent size. Continuing the example with a parent width of 1000,
            // left is 160/1000 = 0.16.
            cropRect.set(
                p[0] * 1.0f / outerWidth,
                p[1] * 1.0f / outerHeight,
                (p[0] + width * frontImageView!!.scaleX) * 1.0f / outerWidth,
                (p[1] + height * frontImageView!!.scaleX) * 1.0f / outerHeight
            )

            val scaledTopLeft = floatArrayOf(
                frontImageView!!.translationX - (frontImageView!!.pivotX * (frontImageView!!.scaleX - 1)),
                frontImageView!!.translationY - (frontImageView!!.pivotY * (frontImageView!!.scaleY - 1))
            )
            val floatLabelRect = RectF()
            floatLabelRect.left = scaledTopLeft[0] * 1.0f / width
            floatLabelRect.top = scaledTopLeft[1] * 1.0f / height
            floatLabelRect.right = (scaledTopLeft[0] + labelWidth) * 1.0f / width
            floatLabelRect.bottom = (scaledTopLeft[1] + labelHeight) * 1.0f / height


            // Stores the raw translation without pivot correction. resizeImageTo later restores
            // this rect together with the saved pivot, and that pair reproduces the same on-screen
            // placement.
            val newTextAreaRect = RectF()
            val translation = floatArrayOf(frontImageView!!.translationX, frontImageView!!.translationY)
            newTextAreaRect.left = translation[0] * 1.0f / width
            newTextAreaRect.top = translation[1] * 1.0f / height
            newTextAreaRect.right = (translation[0] + labelWidth) * 1.0f / width
            newTextAreaRect.bottom = (translation[1] + labelHeight) * 1.0f / height
            staticElement!!.lastLocationConstraint = newTextAreaRect
            staticElement!!.pivotX = frontImageView!!.pivotX
            staticElement!!.pivotY = frontImageView!!.pivotY
            // A positive lastParentWidth, together with lastLocationConstraint, makes
            // resizeImageTo take the restore branch instead of refitting.
            staticElement!!.lastParentWidth = parentSize.x
            staticElement!!.cropArea = if (hasScale) floatLabelRect else cropRect
        }
    }

    // local image
    private fun recordNormalLocation() {
        if (null == frontImageView) {
            return
        }

        val cellViewSize = getCellViewSizeWithoutLayout()
        val cellWidth = cellViewSize.x
        val cellHeight = cellViewSize.y
        val imgViewSize = getFrontImgViewSizeWithOutLayout()

        if (null != frontImageView) {
            val textAreaRect = RectF()
            val p = floatArrayOf(frontImageView!!.translationX, frontImageView!!.translationY)
            val labelWidth = imgViewSize.x * frontImageView!!.scaleX
            val labelHeight = imgViewSize.y * frontImageView!!.scaleY
            textAreaRect.left = p[0] * 1.0f / cellWidth
            textAreaRect.top = p[1] * 1.0f / cellHeight
            textAreaRect.right = (p[0] + labelWidth) * 1.0f / cellWidth
            textAreaRect.bottom = (p[1] + labelHeight) * 1.0f / cellHeight
            staticElement!!.lastLocationConstraint = textAreaRect
            staticElement!!.pivotX = frontImageView!!.pivotX
            staticElement!!.pivotY = frontImageView!!.pivotY
        }

        staticElement!!.lastParentWidth = cellWidth

        var cropRect = RectF(0f, 0f, 0f, 0f)

        if (null != frontImageView) {
            // The view matrix covers translation, scale and rotation about the pivot, so fullRect
            // becomes the image's bounds in cell coordinates.
            val matrix = frontImageView!!.getMatrix()
            val src = RectF(
                0f, 0f,
                imgViewSize.x.toFloat(), imgViewSize.y.toFloat()
            )
            val dst = RectF(0f, 0f, 1f, 1f)
            val matrixToRect = Matrix()
            matrixToRect.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            val fullRect = RectF(0f, 0f, imgViewSize.x.toFloat(), imgViewSize.y.toFloat())
            matrix.mapRect(fullRect)
            val fullSrcWidth = fullRect.width()
            val fullSrcHeight = fullRect.height()
            // The cell origin measured from the image's left and top edges.
            val transX = -fullRect.left
            val transY = -fullRect.top
            val destTransX: Float
            val destTransY: Float
            // The window is sized to the cell's aspect. For a 300x600 cell (ratio 2.0) and a
            // 400x300 image (ratio 0.75), ratio > imgRatio, so the window is 600 tall and 600/2 =
            // 300 wide.
            val ratio = cellHeight * 1.0f / cellWidth
            val imgRatio = imgViewSize.y * 1.0f / imgViewSize.x
            if (ratio > imgRatio) {
                destTransY = transY + cellHeight
                destTransX = transX + cellHeight / ratio
            } else {
                destTransX = transX + cellWidth
                destTransY = transY + cellWidth * ratio
            }
            // Divided by the transformed size to give fractions. If fullRect is 800 wide with left
            // -100 and the window is 300 wide, left is 100/800 = 0.125 and right is 400/800 = 0.5.
            cropRect.left = transX / fullSrcWidth
            cropRect.top = transY / fullSrcHeight
            cropRect.right = destTransX / fullSrcWidth
            cropRect.bottom = destTransY / fullSrcHeight
        }
        // A degenerate rect is dropped, and any earlier cropArea is kept.
        if (cropRect.width() > 0 && cropRect.height() > 0) {
            Log.d("StaticModelCellView", "set crop area: $cropRect")
            staticElement!!.cropArea = cropRect
        }
    }

    private fun resetLayers() {
        loadEmptyIcon()
        configEmptyLayer()
    }

    /**
     * Before layout the width and height are 0, so the size is derived from the element. viewWidth
     * 1080 with left and right percentages of 0.1 gives 864. A viewWidth of 0 falls back to a base
     * of 100, while viewHeight is used as it is.
     */
    private fun getCellViewSizeWithoutLayout(): Point {
        var width = getWidth()
        var height = getHeight()
        if (width == 0 || height == 0) {
            val partWith = if (staticElement!!.viewWidth == 0) {
                100f
            } else {
                staticElement!!.viewWidth.toFloat()
            }
            width = (partWith * (1 - staticElement!!.constraints!!
                .left!!.percentage - staticElement!!.constraints!!
                .right!!.percentage)).toInt()
            height = (staticElement!!.viewHeight * (1 - staticElement!!.constraints!!
                .top!!.percentage - staticElement!!.constraints!!
                .bottom!!.percentage)).toInt()
        }

        return Point(width, height)
    }

    /**
     * Only a zero dimension in the layout params triggers the aspect fit. Negative values such as
     * MATCH_PARENT are returned unchanged.
     */
    private fun getFrontImgViewSizeWithOutLayout(): Point {
        var imgViewWidth = frontImageView!!.layoutParams.width
        var imgViewHeight = frontImageView!!.layoutParams.height
        if (imgViewWidth == 0 || imgViewHeight == 0) {
            val cellViewSize = getCellViewSizeWithoutLayout()
            val cellWidth = cellViewSize.x
            val cellHeight = cellViewSize.y
            val bitmap = getP2Bitmap() ?: return Point(imgViewWidth, imgViewHeight)
            // Integer arithmetic before the 0.5f rounding. For an 864x600 cell and a 1000x800
            // bitmap, 800*864/1000 = 691, which is over 600, so the result is 1000*600/800 = 750
            // by 600.
            val partHeight =
                (bitmap.getHeight() * cellWidth / bitmap.getWidth() + 0.5f).toInt()
            if (partHeight > cellHeight) {
                imgViewWidth =
                    (bitmap.getWidth() * cellHeight / bitmap.getHeight() + 0.5f).toInt()
                imgViewHeight = cellHeight
            } else {
                imgViewWidth = cellWidth
                imgViewHeight = partHeight
            }
        }
        return Point(imgViewWidth, imgViewHeight)
    }

    /**
     * Uses the element's stored size when both values are set, otherwise the live parent size; the
     * parent must be a ViewGroup for the cast.
     */
    private fun getParentViewSizeWithOutLayout(): Point {
        val outWidth: Int
        val outHeight: Int
        if (staticElement!!.viewWidth == 0 || staticElement!!.viewHeight == 0) {
            val parent = parent as ViewGroup
            outWidth = parent.width
            outHeight = parent.height
        } else {
            outWidth = staticElement!!.viewWidth
            outHeight = staticElement!!.viewHeight
        }

        return Point(outWidth, outHeight)
    }


    override fun destroy() {
        clearElementViews()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    /**
     * When the cell is not laid out, it first resizes to the derived size and records inside the
     * callback. That callback runs after a coroutine, so the record lands after this method has
     * returned.
     */
    fun recordLocation() {
        if (null == staticElement) {
            return
        }

        if (width <= 0 || height <= 0) {
            LogUtil.e("StaticModelCellView", "recordLocationInfo getWidth()<=0||getHeight()<=0")
            val cellViewSize = getCellViewSizeWithoutLayout()
            DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 10")
            resizeImageTo(cellViewSize.x, cellViewSize.y) {
                if (viewType == CellTypeEnum.FLOAT.viewType) {
                    recordFloatLocation()
                } else {
                    recordNormalLocation()
                }
            }
        } else {
            if (viewType == CellTypeEnum.FLOAT.viewType) {
                recordFloatLocation()
            } else {
                recordNormalLocation()
            }
        }
    }

    fun setEditControl(editControl: EditControl?) {
        this.editControl = editControl
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun releaseImageViews() {
        frontImageView?.releaseBitmap()
        strokeImageView?.releaseBitmap()
    }


    /**
     * Does nothing on an empty cell. Otherwise it releases the child views and removes all of
     * them, including the init container.
     */
    fun clearElementViews() {
        if (childCount <= 0) {
            return
        }
        releaseElement()
        removeAllViews()
    }

    /**
     * Counts as filled from the source path, not the target path.
     */
    override fun isViewFilled(): Boolean {
        return !TextUtils.isEmpty(staticElement!!.localImageSrcPath)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        DebugLog.log(
            "edit_param",
            "changeImageSize : ${getLayerId()} 5  $w $h  $oldw $oldh"
        )
        // Posted so the resize runs after the current layout pass has finished.
        post {
            resizeImageTo(w, h)
        }
    }

    /**
     * A disabled cell returns false without passing the event to its children.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnabled()) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        isViewFilled()
    }


    /**
     * Renders the cell into a bitmap bmpWidth wide and bmpWidth/canvasRatio tall; with a width of
     * 1080 and a ratio of 2 the height is 540. recordLocation runs first, and width > 0 makes it
     * take the synchronous branch.
     */
    override fun getImageLayerBitmap(bmpWidth: Int): Bitmap? {
        if (width <= 0 || null == frontImageView || null == staticElement) {
            return null
        }
        recordLocation()
        val parent = parent as ViewGroup
        val viewWidth = parent.width
        if (viewWidth <= 0) {
            return null
        }

        val bmpHeight = (0.5f + bmpWidth / BaseGlobals.canvasRatio).toInt()
        var resultBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Fills the margins and size that the element's constraints give for the output
        // dimensions.
        StaticModelUtil.applyConstraints(staticElement, layoutParams, bmpWidth, bmpHeight)

        val rectDouble = floatArrayOf(
            layoutParams.leftMargin.toFloat(), layoutParams.topMargin.toFloat(),
            layoutParams.width.toFloat(), layoutParams.height.toFloat()
        )

        // The left edge rounds to nearest, while the right edge adds 1 before truncating so
        // partial pixels are covered. A left of 10.3 and a width of 100.4 give 10 to 111.
        val rect = Rect(
            (0.5f + rectDouble[0]).toInt(), (0.5f + rectDouble[1]).toInt(),
            (1 + rectDouble[0] + rectDouble[2]).toInt(), (1 + rectDouble[1] + rectDouble[3]).toInt()
        )

        val clipRotation: Float = staticElement?.layer?.rotation ?: 0.0f
        // clipRect is axis-aligned, so it is used only without rotation; a rotated cell is masked
        // afterwards instead.
        if (clipRotation == 0f) {
            canvas.clipRect(rect)
        }

        canvas.translate(layoutParams.leftMargin * 1.0f, layoutParams.topMargin * 1.0f)
        // Maps view pixels to output pixels. A parent 540 wide and an output 1080 wide give 2.
        val scaleRatio = bmpWidth * 1.0f / viewWidth
        canvas.scale(scaleRatio, scaleRatio)

        if (clipRotation != 0f) {
            // The canvas is already scaled, so the pivot is divided by scaleRatio to land on the
            // cell centre in view units.
            canvas.rotate(
                clipRotation, layoutParams.width.toFloat() / (2 * scaleRatio),
                layoutParams.height.toFloat() / (2 * scaleRatio)
            )
        }

        // View.draw does not apply the view's own rotation property, which is why the canvas was
        // rotated explicitly.
        draw(canvas)

        if (clipRotation != 0f) {
            val resultRect = Rect(
                (0.5f + rectDouble[0]).toInt(), (0.5f + rectDouble[1]).toInt(),
                (1 + rectDouble[0] + rectDouble[2]).toInt(), (1 + rectDouble[1] + rectDouble[3]).toInt()
            )

            // Places an opaque rectangle over the cell area and rotates it about its centre,
            // producing a rotated mask.
            val matrix = Matrix()
            matrix.postTranslate(resultRect.left * 1.0f, resultRect.top * 1.0f)
            matrix.postRotate(
                clipRotation, 1.0f * resultRect.centerX(),
                1.0f * resultRect.centerY()
            )

            val bitmapRect =
                Bitmap.createBitmap(resultRect.width(), resultRect.height(), Bitmap.Config.ARGB_8888)
            // The red colour only provides full alpha. SRC_IN keeps the rendered pixels only where
            // the mask is opaque.
            bitmapRect.eraseColor(Color.RED)

            val desBitmap = Bitmap.createBitmap(
                resultBitmap.width, resultBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val desCanvas = Canvas(desBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            desCanvas.drawBitmap(bitmapRect, matrix, paint)
            bitmapRect.recycle()
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            desCanvas.drawBitmap(resultBitmap, 0f, 0f, paint)
            // The unmasked render is recycled, and the masked copy is returned in its place.
            resultBitmap.recycle()
            resultBitmap = desBitmap
        }

        return resultBitmap
    }

    /**
     * Can trigger a synchronous disk load through getP2Bitmap.
     */
    fun getLayerBitmap(): Bitmap? {
        return if (null != frontImageView) {
            getP2Bitmap()
        } else null
    }

    /**
     * A blend cell returns a mutable copy of the bitmap it is given. Otherwise it composes the
     * last view in imgTypeLayerViews with this cell's bitmap, both copied, so the cached originals
     * are not passed on.
     */
    override fun getBitmapForManualEdit(p2_1Bmp: Bitmap?): Bitmap? {
        if (isBlend()) {
            val p2Bmp = p2_1Bmp ?: return null
            return p2Bmp.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            val list = getImgTypeLayerViews()
            if (list.isEmpty()) {
                return null
            }
            val bgCellView = list[list.size - 1]
            val bgP2Bmp = bgCellView.getP2Bitmap() ?: return null
            val selfP2Bmp = getP2Bitmap() ?: return null
            val bgBmp = bgP2Bmp.copy(Bitmap.Config.ARGB_8888, true)
            val selfBmp = selfP2Bmp.copy(Bitmap.Config.ARGB_8888, true)
            return BitmapComposer.compose(bgBmp, selfBmp)
        }
    }

    override fun releaseElement() {
        emptyView?.release()
        frontImageView?.release()
        strokeImageView?.release()
    }

    /**
     * Calls the getters for their side effect of reloading a missing p2Bitmap, and the stroke
     * bitmap when the mask is shown.
     */
    override fun recoverBitmap() {
        this.getP2Bitmap()
        if (this.isNeedShowMask()) {
            this.getStrokeBitmap()
        }
    }

    /**
     * Recycles the cached bitmap, empties both image views, then calls setP2Bitmap(null), which
     * nulls the field and pushes null through setFrontBitmap.
     */
    override fun releaseBitmap() {
        var p2Bitmap = this.p2Bitmap
        if (null != p2Bitmap) {
            if (!p2Bitmap.isRecycled()) {
                BitmapUtils.recycleBitmap(this.p2Bitmap)
            }
        }
        frontImageView?.releaseBitmap()
        strokeImageView?.let {
            it.releaseBitmap()
            it.setImageBitmap(null)
        }
        setP2Bitmap(null)
    }

    fun setBmpCanDel(can: Boolean) {

    }

    /**
     * A recycled bitmap resets the size and hash and returns without touching the view. Otherwise
     * the image is set on the main thread. When a size is known or an add-media callback is
     * pending, a changed MD5 clears the saved location and re-runs resizeImageTo. Otherwise only
     * the size and hash are recorded as a baseline.
     */
    override fun setFrontBitmap(u: Bitmap?) {
        if (null != u && u.isRecycled()) {
            frontWidth = 0
            frontHeight = 0
            lastBitmapMD5 = ""
            return
        }
        if (null != frontImageView) {
            CoroutineScope(Dispatchers.Main).launch {

                frontImageView?.setImageBitmap(u)
                // && binds tighter than ||, so a pending finishAddMediaBlock alone is enough to
                // enter the comparison branch.
                if (frontWidth != 0 && frontHeight != 0 || null != finishAddMediaBlock) {
                    if (null != u) {
                        val md5 = ImageFileUtils.bitmapToMD5(u)
                        DebugLog.log(
                            "edit_param",
                            "lastBitmapMD5 $lastBitmapMD5,newBitmapMD5 $md5 : ${getLayerId()} 6"
                        )
                        if (lastBitmapMD5 != md5) {
                            DebugLog.log(
                                "edit_param",
                                "changeImageSize : ${getLayerId()} 6"
                            )
                            // Clearing the saved location makes the following resize cover and
                            // centre the new image instead of reusing the old placement.
                            staticElement!!.lastLocationConstraint = null
                            frontWidth = u.width
                            frontHeight = u.height
                            lastBitmapMD5 = md5
                            resizeImageTo(width, height)
                        }
                    }
                } else {
                    if (null != u) {
                        frontWidth = u.width
                        frontHeight = u.height
                        val md5 = ImageFileUtils.bitmapToMD5(u)
                        lastBitmapMD5 = md5
                    }
                }
            }
        }
    }

    /**
     * recoverBitmap reloads the stroke bitmap only while this is true.
     */
    private var isNeedShowMask = true

    /**
     * Null hides the stroke view. A non-null bitmap is shown only if it has not been recycled by
     * the time the main-thread coroutine runs.
     */
    override fun setStrokeBitmap(u: Bitmap?) {
        if (null == u) {
            if (null != strokeImageView) {
                CoroutineScope(Dispatchers.Main).launch {
                    strokeImageView!!.visibility = View.INVISIBLE
                    strokeImageView!!.setImageBitmap(null)
                }
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                if (null != strokeImageView && !u.isRecycled()) {
                    strokeImageView!!.visibility = View.VISIBLE
                    val originBitmap = strokeImageView!!.getImageBitmap()
                    strokeImageView!!.setImageBitmap(u)
                    if (originBitmap != u && null != originBitmap && !originBitmap.isRecycled()) {
                        originBitmap.isRecycled()
                    }
                }
            }
        }
    }


    fun setIsFromMyStory(isFromMyStory: Boolean) {
        this.isFromMyStory = isFromMyStory
    }


    fun setNeedDec(needDec: Boolean) {
        this.needDec = needDec
    }

    /**
     * Resets the hash and size so setFrontBitmap treats the next bitmap as new. With a null
     * element, the method returns while the finish block stays pending.
     */
    fun addMediaElement(element: IStaticElement?, finishBlock: (() -> Unit)? = null) {
        lastBitmapMD5 = ""
        frontWidth = 0
        frontHeight = 0
        this.finishAddMediaBlock = finishBlock
        DebugLog.log("edit_param", "addMedia : ${element?.layerId} start")
        staticElement = element
        if (null == element) {
            return
        }

        // Runs independently of viewType. An existing file gives a float or non-editable layer,
        // and a missing file gives the placeholder.
        if (null != element.imageName && "" != element.imageName) {
            val imagePath = "${element.rootPath}" + File.separator + element.imageName
            DebugLog.log("StaticModelCellView", "")
            val file = File(imagePath)
            if (file.exists()) {
                if (element.editbale == 1) {
                    configFloatLayer()
                } else {
                    configNotEditableImgLayer()
                }
            } else {
                configEmptyLayer()
            }
        }
        // FRONT and BG/COPY each show the image at localImageTargetPath when the file exists and
        // the placeholder otherwise. Any other viewType relies only on the imageName branch above.
        if (viewType == CellTypeEnum.FRONT.viewType) {
            if (null != element.localImageTargetPath) {
                val path = element.localImageTargetPath
                val file = File(path)
                if (file.exists()) {
                    configEditableMediaLayer()
                } else {
                    configEmptyLayer()
                }
            } else {
                configEmptyLayer()
            }
        } else if (viewType == CellTypeEnum.BG.viewType || viewType == CellTypeEnum.COPY.viewType) {
            if (null != element.localImageTargetPath) {
                val path = element.localImageTargetPath
                val file = File(path)
                if (file.exists()) {
                    configBgImgLayer()
                } else {
                    configEmptyLayer()
                }
            } else {
                configEmptyLayer()
            }
        }

        // Requires the element's layer to be non-null.
        applyRotation()
    }

    /**
     * Returns the cached bitmap unless it is null or recycled. Otherwise it loads synchronously
     * from engineImgPath, falling back to localImageTargetPath, and pushes the result to the front
     * view. resizeImageTo calls this on IO, and setFrontBitmap moves its own work back to the main
     * thread.
     */
    override fun getP2Bitmap(): Bitmap? {
        val p2Bitmap = this.p2Bitmap
        if (null != p2Bitmap) {
            if (!p2Bitmap.isRecycled) {
                return this.p2Bitmap
            }
        }
        var bitmapPath = staticElement!!.engineImgPath
        if (null == bitmapPath || bitmapPath.isEmpty()) {
            bitmapPath = getStaticElement().localImageTargetPath
        }

        if (null != bitmapPath && bitmapPath.isNotEmpty()) {
            this.p2Bitmap = StaticModelUtil.loadBitmap(context, bitmapPath)
            if (this.p2Bitmap == null || this.p2Bitmap!!.isRecycled()) {
                this.setFrontBitmap(null)
            } else {
                this.setFrontBitmap(this.p2Bitmap)
            }
        }

        return this.p2Bitmap
    }

    override fun setP2Bitmap(bitmap: Bitmap?) {
        DebugLog.log("edit_param", "cellview setP2Bitmap")
        // Stores a mutable copy, so the caller stays free to recycle the bitmap it passed in.
        p2Bitmap = if (bitmap == null || bitmap.isRecycled()) {
            null
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        if (p2Bitmap == null || p2Bitmap!!.isRecycled) {
            this.setFrontBitmap(null)
        } else {
            this.setFrontBitmap(p2Bitmap)
        }
    }

    /**
     * Re-runs addMediaElement with no finish callback.
     */
    override fun displayFloatRes() {
        addMediaElement(getStaticElement())
    }

    /**
     * Deletes the target file only when it differs from the source. It then clears the views, the
     * cached bitmap and every path, rebinds the element so addMediaElement falls through to the
     * placeholder, and resetLayers rebuilds that placeholder with its icon loaded.
     */
    override fun onDelete() {
        if (null != staticElement!!.localImageSrcPath) {
            if (staticElement!!.localImageSrcPath != staticElement!!.localImageTargetPath) {
                ImageFileUtils.deleteFile(staticElement!!.localImageTargetPath)
            }
        }
        clearElementViews()
        BitmapUtils.recycleBitmap(p2Bitmap)
        p2Bitmap = null
        staticElement!!.engineImgPath = null
        staticElement!!.myStoryBitmapPath = null
        staticElement!!.myStoryP2_1Path = null
        staticElement!!.localImageTargetPath = null
        staticElement!!.localImageSrcPath = null
        staticElement!!.lastLocationConstraint = null
        frontImageView = null
        bindElement(staticElement)
        resetLayers()
    }

    /**
     * A null element is stored and logged while the existing views stay; a non-null one replaces
     * every child through addMediaElement.
     */
    fun bindElement(element: IStaticElement?) {
        staticElement = element
        if (null == element) {
            LogUtil.e("StaticModelCellView", "null==staticElement")
            return
        }
        clearElementViews()
        addMediaElement(element, null)

    }

    /**
     * Sizes the front view to the bitmap's aspect inside width by height and resets its transform.
     * Then it either scales it to cover the cell and centres it, or restores the saved fractional
     * rect. The stroke view gets the same size and transform.
     */
    fun resizeImageTo(width: Int, height: Int, finishBlock: (() -> Unit)? = null) {
        DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 1")
        if (null != frontImageView && width > 0 && height > 0) {
            // The layout params are null only if the front view was never attached; the pending
            // callback still runs so callers are not left waiting.
            if (null == frontImageView!!.getLayoutParams()) {
                if (null != finishAddMediaBlock) {
                    finishAddMediaBlock!!()
                    finishAddMediaBlock = null
                    DebugLog.log("edit_param", "addMedia : ${getLayerId()} end")
                }
                LogUtil.w(
                    "StaticModelCellView",
                    "null == staticImageView.getImageBitmap()||null==staticImageView.getLayoutParams()"
                )
                return
            }
            CoroutineScope(Dispatchers.Main).launch {
                var resizeJob = async(Dispatchers.IO) {
                    getP2Bitmap()
                }

                val bitmap = resizeJob.await()

                if (null == bitmap) {
                    return@launch
                }

                // Recreated when the front view was cleared while getP2Bitmap ran on IO.
                if (null == frontImageView) {
                    frontImageView =
                        StaticImageView(
                            context
                        )
                    frontImageView!!.layoutParams = layoutParams
                    addView(frontImageView)
                }

                val imgHeight = bitmap.getHeight()
                val imgWidth = bitmap.getWidth()
                val staticImageViewInstance = frontImageView!!
                val parms = staticImageViewInstance.layoutParams
                // Fits the width first, then the height. In a 600x800 cell, a 1000x500 bitmap
                // gives 600x300; a 500x1000 bitmap gives 1200 for the height, over 800, so the
                // result is 400x800.
                parms.width = width
                parms.height = (width * imgHeight / imgWidth + 0.5f).toInt()
                if (parms.height > height) {
                    parms.height = height
                    parms.width = (height * imgWidth / imgHeight + 0.5f).toInt()
                }
                DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 2")
                frontImageView!!.layoutParams = parms
                frontImageView!!.setTranslationX(0f)
                frontImageView!!.setTranslationY(0f)
                frontImageView!!.setScaleX(1f)
                frontImageView!!.setScaleY(1f)
                if (null != strokeImageView) {
                    var params = strokeImageView!!.layoutParams

                    params.height = parms.height
                    params.width = parms.width

                    strokeImageView!!.layoutParams = params

                    strokeImageView!!.setTranslationX(0f)
                    strokeImageView!!.setTranslationY(0f)
                    strokeImageView!!.setScaleX(1f)
                    strokeImageView!!.setScaleY(1f)
                }

                imageMatrix.reset()
                var frontRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                var viewRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                // START keeps the aspect ratio and aligns the bitmap to the top-left of the cell.
                imageMatrix.setRectToRect(frontRect, viewRect, Matrix.ScaleToFit.START)
                // Without a saved location and a positive lastParentWidth, the image is refitted
                // from scratch.
                if (null == staticElement || null == staticElement!!.lastLocationConstraint || staticElement!!.lastParentWidth <= 0) {
                    DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 4")


                    var scaleX: Float = 1f
                    var scaleY: Float = 1f
                    // A 600x300 view in a 600x800 cell gives scaleX 1 and scaleY 2.667. Both
                    // become 2.667 so the view covers the cell.
                    if (parms.width < width) {
                        scaleX = width * 1.0f / parms.width
                    }
                    if (parms.height < height) {
                        scaleY = height * 1.0f / parms.height
                    }
                    // A pivot at the origin makes the scale grow right and down, which keeps the
                    // centring offsets below exact.
                    frontImageView!!.setPivotX(0F)
                    frontImageView!!.setPivotY(0F)
                    //scale择优
                    scaleX = scaleX.coerceAtLeast(scaleY)
                    scaleY = scaleX
                    //scale设定
                    frontImageView!!.setScaleX(scaleX)
                    frontImageView!!.setScaleY(scaleY)
                    if (null != strokeImageView) {
                        strokeImageView!!.setPivotX(0F)
                        strokeImageView!!.setPivotY(0F)
                        strokeImageView!!.setScaleX(scaleX)
                        strokeImageView!!.setScaleY(scaleY)
                    }
                    // 居中
                    val shownHeight = parms.width * scaleX
                    val shownWidth = parms.height * scaleY
                    if (shownHeight > width) {
                        frontImageView!!.setTranslationX(-(shownHeight - width) / 2)
                        if (null != strokeImageView) {
                            strokeImageView!!.setTranslationX(-(shownHeight - width) / 2)
                        }
                    }
                    if (shownWidth > height) {
                        frontImageView!!.setTranslationY(-(shownWidth - height) / 2)
                        if (null != strokeImageView) {
                            strokeImageView!!.setTranslationY(-(shownWidth - height) / 2)
                        }
                    }

                } else {
                    DebugLog.log("edit_param", "changeImageSize : ${getLayerId()} 3")
                    val newTextAreaRect = staticElement!!.lastLocationConstraint!!
                    frontImageView!!.setPivotX(staticElement!!.pivotX)
                    frontImageView!!.setPivotY(staticElement!!.pivotY)
                    if (null != strokeImageView) {
                        strokeImageView!!.setPivotX(staticElement!!.pivotX)
                        strokeImageView!!.setPivotY(staticElement!!.pivotY)
                    }
                    // Fractions times the current cell size. A left of 0.1 and a right of 0.6 in a
                    // 600-wide cell give l=60 and r=360, and with parms.width 300 the scale is
                    // 1.0.
                    var l = newTextAreaRect.left * width
                    var t = newTextAreaRect.top * height
                    var r = newTextAreaRect.right * width
                    var b = newTextAreaRect.bottom * height
                    var scaleX = (r - l) / parms.width
                    var scaleY = (b - t) / parms.height
                    // NaN comes from 0/0 when both the rect and the view dimension are zero; it
                    // falls back to 1.
                    if (scaleX.isNaN()) {
                        scaleX = 1f;
                    }
                    if (scaleY.isNaN()) {
                        scaleY = 1f
                    }
                    frontImageView!!.setScaleX(scaleX)
                    frontImageView!!.setScaleY(scaleY)

                    frontImageView!!.setTranslationX(l)
                    frontImageView!!.setTranslationY(t)

                    if (null != strokeImageView) {
                        strokeImageView!!.setScaleX(scaleX)
                        strokeImageView!!.setScaleY(scaleY)
                        strokeImageView!!.setTranslationX(l)
                        strokeImageView!!.setTranslationY(t)
                    }
                }

                frontImageView!!.visibility = (View.VISIBLE)
                if (null != strokeImageView) {
                    strokeImageView!!.visibility = (View.VISIBLE)
                }
                // The add-media callback runs before the per-call finishBlock.
                if (null != finishAddMediaBlock) {
                    finishAddMediaBlock!!()
                    finishAddMediaBlock = null
                    DebugLog.log("edit_param", "addMedia : ${getLayerId()} end")
                }
                if (null != finishBlock) {
                    finishBlock()
                }

            }


        } else {
            // A skipped resize still completes any pending add-media callback.
            if (null != finishAddMediaBlock) {
                finishAddMediaBlock!!()
                finishAddMediaBlock = null
                DebugLog.log("edit_param", "addMedia : ${getLayerId()} end")
            }
        }
    }


    override fun getMaskBitmapPath(): String? {
        return staticElement!!.cutoutMaskPath
    }

    override fun getRootPath(): String {
        return staticElement!!.rootPath!!
    }

    override fun isBlend(): Boolean {
        return staticElement!!.blend == 1
    }

    override fun setBlend(blend: Int) {
        staticElement!!.blend = blend
    }


    /**
     * Throws when no bitmap can be loaded from either path.
     */
    override fun getFrontBitmap(): Bitmap {
        return getP2Bitmap()!!
    }

    override fun getFrontStaticImageView(): StaticImageView? {
        return frontImageView
    }

    override fun getStrokeImageView(): StaticImageView? {
        return strokeImageView
    }

    fun setStrokeImageView(view: StaticImageView?) {
        strokeImageView = view
    }

    /**
     * When the stroke view holds no usable bitmap, reloads it from strokeImgPath. It installs it
     * directly on the main thread or through post otherwise, and returns the loaded bitmap at
     * once.
     */
    override fun getStrokeBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        if (null == strokeImageView) {
            return null
        }
        bitmap = strokeImageView!!.getImageBitmap()

        if (null != strokeImageView && (bitmap == null || bitmap.isRecycled())) {
            if (null != staticElement!!.strokeImgPath) {
                val strokePath = staticElement!!.strokeImgPath!!
                if (strokePath.length > 0) {
                    bitmap = StaticModelUtil.loadBitmap(
                        context, staticElement!!.strokeImgPath
                    )
                }
            }

            if (LibCpuUtil.isMainThread()) {
                setStrokeBitmap(bitmap)
            } else {
                val bitmap: Bitmap? = bitmap
                post { postStrokeBitmap(bitmap) }
            }
        }

        return bitmap

    }

    /**
     * Decodes the source image again on every call; it is not cached.
     */
    override fun getUerInputBmp(): Bitmap? {
        val userInputImageSrcPath = getStaticElement().localImageSrcPath
        return if (TextUtils.isEmpty(userInputImageSrcPath)) {
            null
        } else StaticModelUtil.loadBitmap(context, userInputImageSrcPath)

    }

    /**
     * Maps bitmap pixels to cell coordinates: first the START fit, then the front view's
     * translation, scale and pivot.
     */
    fun getImageMatrix(): Matrix {
        val matrix = Matrix(imageMatrix)
        if (null != frontImageView) {
            matrix.postConcat(frontImageView!!.getMatrix())
        }
        return matrix
    }


    override fun getEngineImgPath(): String? {
        return staticElement!!.engineImgPath
    }

    override fun setEngineImgPath(path: String) {
        staticElement!!.engineImgPath = path
    }

    override fun getMaskImgPath(): String {
        return staticElement!!.cutoutMaskPath!!
    }

    override fun setMaskImgPath(path: String) {
        staticElement!!.cutoutMaskPath = path
    }

    override fun getFrontBitmapPath(): String {
        return staticElement!!.localImageTargetPath!!
    }

    override fun setFrontBitmapPath(path: String) {
        staticElement!!.localImageTargetPath = path
    }

    override fun getStrokeImgPath(): String {
        return staticElement!!.strokeImgPath!!
    }

    override fun setStrokeImgPath(path: String) {
        staticElement!!.strokeImgPath = path
    }

    override fun getViewType(): String {
        return viewType
    }

    override fun setViewType(type: String) {
        viewType = type
    }

    /**
     * Lists shared with other cells and set from outside; configFloatLayer may add this cell to
     * translationTypeLayerViews.
     */
    private var imgTypeLayerIds = mutableListOf<String>()
    private var translationTypeLayerIds = mutableListOf<String>()
    private var translationTypeLayerViews: MutableList<IStaticCellView> = mutableListOf()
    private var imgTypeLayerViews: List<IStaticCellView> = mutableListOf()

    override fun getImgTypeLayerIds(): MutableList<String> {
        return imgTypeLayerIds
    }

    override fun setImgTypeLayerIds(ids: MutableList<String>) {
        imgTypeLayerIds = ids
    }

    override fun getTranslationTypeLayerIds(): MutableList<String> {
        return translationTypeLayerIds
    }

    fun setTranslationTypeLayerIds(ids: MutableList<String>) {
        translationTypeLayerIds = ids
    }

    override fun getTranslationTypeLayerViews(): MutableList<IStaticCellView> {
        return translationTypeLayerViews
    }

    /**
     * Also points an existing drag listener at the new list, so drags move the new set of views.
     */
    fun setTranslationTypeLayerViews(views: MutableList<IStaticCellView>) {
        translationTypeLayerViews = views
        if (null != frontImageView) {
            val listener = frontImageView!!.getTouchListener()
            listener?.setTranslationViews(views)
        }
    }

    override fun getImgTypeLayerViews(): List<IStaticCellView> {
        return imgTypeLayerViews
    }

    override fun setImgTypeLayerViews(views: List<IStaticCellView>) {
        imgTypeLayerViews = views
    }

    /**
     * Reflects only the element's editbale flag, not the editable field set by setEditable.
     */
    override fun isEditable(): Boolean {
        return staticElement!!.editbale == 1
    }

    override fun getLayer(): ILayer {
        return staticElement!!.layer!!
    }

    override fun getLayerId(): String {
        return staticElement!!.layerId!!
    }

    override fun getStaticElement(): IStaticElement {
        return staticElement!!
    }

    override fun setStaticElement(element: IStaticElement) {
        staticElement = element
    }

    override fun isNeedShowMask(): Boolean {
        return isNeedShowMask
    }

    override fun setNeedShowMask(needShowMask: Boolean) {
        isNeedShowMask = needShowMask
    }

    override fun getRotationY(): Float {
        return super.getRotationY()
    }

    override fun getScaleX(): Float {
        return super.getScaleX()
    }

    override fun getScaleY(): Float {
        return super.getScaleY()
    }

    override fun getTranslationX(): Float {
        return super.getTranslationX()
    }


    /**
     * Rebuilds only the placeholder; the image layers are not reloaded.
     */
    fun reloadLayers() {
        resetLayers()

    }


}
