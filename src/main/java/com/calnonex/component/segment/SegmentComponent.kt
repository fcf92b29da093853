/*
 * Wraps a FaceSegmentContainer editing view and a set of segmentation runs that work without any
 * view, and reports progress through an ISegmentCallback. setSegmentConfig stores the config,
 * points the cloud singletons at config.segmentHost and builds the view in a coroutine on the main
 * scope, then signals conditionReady. Until the view exists, and again after clearRes, every
 * view-based call does nothing. doSegment and showMask load the image, run a job on
 * Dispatchers.Default and bracket it with startHandleEffect and finishHandleEffect. preSetup and
 * nextSetup step through edit history, saveSegmentEdit gathers three bitmaps into fields, and
 * getSegmentResult hands out copies of them.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.CloudAlgoManager
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentEngine
import com.cydelor.facesegment.FaceSegmentView
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoConfig
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.calnonex.component.base.component.segment.ISegmentCallback
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.ISegmentConfig
import com.calnonex.component.base.component.segment.KSizeLevel
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SegmentComponent : ISegmentComponent, FaceSegmentView.ActionUpListener {

    /**
     * Null until setSegmentConfig and again after clearRes; initSegmentView returns early without
     * it.
     */
    private var config: ISegmentConfig? = null
    /**
     * Assigned inside a launched coroutine, so it is still null right after setSegmentConfig
     * returns; every use goes through ?. or a null check.
     */
    private var segmentView: FaceSegmentContainer? = null
    /**
     * Filled by saveSegmentEdit; clearRes returns this one to getBmpPool() but recycles maskBitmap
     * and orgMaskBitmap directly.
     */
    private var resultBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var orgMaskBitmap: Bitmap? = null
    /**
     * Internal, so code in this module outside the class can reach it; the level-based doSegment
     * zeroes it before each run.
     */
    internal var pendingKsize = 0
    private var callback: ISegmentCallback? = null
    /**
     * All view work is launched here, so it runs on the main thread; the no-UI entry points create
     * their own scopes instead.
     */
    private val scope = MainScope()
    /**
     * Reapplied to the view with setMode after every undo or redo step, and reset to true by
     * clearRes.
     */
    private var brushMode: Boolean = true
    /**
     * Cached hitTest(1) and hitTest(2) results, refreshed on touch-up and after each undo or redo,
     * and read by isPreSetupEnable and isNextSetupEnable.
     */
    private var preSetupEnable: Boolean = false
    private var nextSetupEnable: Boolean = false
    /**
     * Cap used by preSetup to decide when the previous step must be disabled.
     */
    private val undoLimit = 99
    private val logTag = "SegmentComponent"
    /**
     * Applies every drawing setting from the config before announcing conditionReady, so the
     * callback sees a fully configured view.
     */
    private fun initSegmentView() {
        val config = config ?: return
        scope.launch {
            segmentView = FaceSegmentContainer(config.context)
            segmentView?.apply {
                setMagnifierEnabled(false)
                setSmoothEnabled(false)
                setPaintColor(config.paintColor)
                setCoverColor(config.coverColor)
                setMaskColor(config.maskColor)
                setActionUpListener(this@SegmentComponent)
                setPaintWidth(config.paintSize)
                setKsize(config.ksize)
                callback?.conditionReady()
            }
        }
    }
    /**
     * Defaults to true and is changed only through useCloudAlgorithm.
     */
    internal var isUseCloud: Boolean = true

    internal val segmentConfig: ISegmentConfig?
        get() = config

    internal val segmentViewRef: FaceSegmentContainer?
        get() = segmentView
    /**
     * Returns a new ARGB_8888 bitmap the size of image, flooded with color, or null if image was
     * already recycled; a 1080x1920 source gives 1080*1920*4 = 8,294,400 bytes.
     */
    private fun createFilledBitmap(color: Int, image: Bitmap): Bitmap? {
        return if (image.isRecycled) {
            null
        } else {
            val bmp =
                Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.drawColor(color)
            bmp
        }
    }

    /**
     * Builds an engine and a filled mask, then hands both to segmentFaceWork. If the mask can't be
     * made, block gets four nulls and the engine is released at once.
     */
    private fun segmentFace(
        context: Context,
        image: Bitmap,
        color: Int,
        useAlgo: Boolean,
        autoExpendRect: Boolean,
        block: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    ) {
        // A fresh scope per call, separate from scope, so each no-UI run has its own coroutine
        // lifetime.
        val mainScope = MainScope()
        // The engine and worker receive the application context, so the caller's Context, such as
        // an Activity, is not kept referenced.
        val application = context.applicationContext
        val segmentEngine = FaceSegmentEngine(application)
        val maskImage = createFilledBitmap(color, image)
        if (maskImage == null) {
            block.invoke(null, null, null, null)
            segmentEngine.release()
            maskImage?.recycle()
        } else {
            mainScope.launch {
                segmentFaceWork(
                    this,
                    block,
                    Ref.ObjectRef<Bitmap?>().apply { element = maskImage },
                    Ref.ObjectRef(),
                    null,
                    segmentEngine,
                    application,
                    this@SegmentComponent,
                    image,
                    useAlgo,
                    autoExpendRect
                )
            }
        }
    }

    /**
     * Needs two equal filled bitmaps, one for the original mask and one for the working mask. If
     * either fails, whichever was created is recycled and block gets five nulls. useRoi selects
     * the ROI variant, and the two empty refs are left for outputs.
     */
    private fun simpleSegmentInternal(
        context: Context,
        image: Bitmap,
        color: Int,
        level: KSizeLevel,
        useRoi: Boolean,
        profile: Int,
        block: (Bitmap?, Bitmap?, Bitmap?, Rect?, CloudAlgoResult?) -> Unit
    ) {
        val mainScope = MainScope()
        val application = context.applicationContext
        val segmentEngine = FaceSegmentEngine(application)
        val maskImage = createFilledBitmap(color, image)
        val orgImage = createFilledBitmap(color, image)
        if (maskImage == null || orgImage == null) {
            block.invoke(null, null, null, null, null)
            segmentEngine.release()
            maskImage?.recycle()
            orgImage?.recycle()
        } else {
            mainScope.launch {
                runSimpleSegmentWithoutUI(
                    this,
                    block,
                    Ref.ObjectRef<Bitmap?>().apply { element = orgImage },
                    Ref.ObjectRef<Bitmap?>().apply { element = maskImage },
                    Ref.ObjectRef(),
                    Ref.ObjectRef(),
                    segmentEngine,
                    application,
                    this@SegmentComponent,
                    image,
                    profile,
                    level,
                    color,
                    useRoi
                )
            }
        }
    }

    /**
     * Grows the rect by 10% of its size on each side, then clamps and aligns it. For
     * (100,200,300,400) in a 1000x1000 image, the offset is 20, giving (80,180,320,420), which
     * aligns to (80,176,320,416).
     */
    internal fun expandRect(imageRight: Int, imageBottom: Int, rect: Rect) {
        val scaleX = rect.width() * 0.1
        val scaleY = rect.height() * 0.1
        rect.set(
            (rect.left - scaleX).toInt(),
            (rect.top - scaleY).toInt(),
            (rect.right + scaleX).toInt(),
            (rect.bottom + scaleY).toInt()
        )
        alignRectTo8(imageRight, imageBottom, rect)
    }

    /**
     * Clamps to 0..imageRight and 0..imageBottom, then rounds every edge down to a multiple of 8.
     * Left and top can move outward while right and bottom can move inward: a right edge of 1077
     * becomes 1072.
     */
    private fun alignRectTo8(imageRight: Int, imageBottom: Int, rect: Rect) {
        val left = if (rect.left < 0) 0 else rect.left
        val top = if (rect.top < 0) 0 else rect.top
        val right = if (rect.right < imageRight) rect.right else imageRight
        val bottom = if (rect.bottom < imageBottom) rect.bottom else imageBottom
        rect.left = left
        rect.top = top
        rect.right = right
        rect.bottom = bottom
        rect.left = left / 8 * 8
        rect.top = top / 8 * 8
        rect.right = right / 8 * 8
        rect.bottom = bottom / 8 * 8
    }

    /**
     * Called after each stroke ends, so the undo and redo flags track the view's history before
     * the callback reads them.
     */
    override fun onActionUp() {
        segmentView?.apply {
            preSetupEnable = hitTest(1)
            nextSetupEnable = hitTest(2)
            callback?.actionUp()
        }
    }

    /**
     * The callback is kept in a local first because clearRes nulls the field, and cancelEdit must
     * still reach the caller.
     */
    override fun cancelSegmentEdit() {
        val cb = callback
        clearRes()
        cb?.cancelEdit()
    }

    override fun changeEditMode(isBrush: Boolean) {
        brushMode = isBrush
        segmentView?.setMode(isBrush)
    }

    /**
     * Commits the mask on the view before dropping it, and resets config too, so a new session
     * needs setSegmentConfig again.
     */
    override fun clearRes() {
        resultBitmap?.also {
            if (!it.isRecycled)
                getBmpPool().recycle(it)
        }
        resultBitmap = null

        maskBitmap?.apply {
            if (!isRecycled)
                recycle()
        }
        maskBitmap = null

        orgMaskBitmap?.apply {
            if (!isRecycled)
                recycle()
        }
        orgMaskBitmap = null
        segmentView?.commitMask()
        segmentView = null
        callback = null
        preSetupEnable = false
        nextSetupEnable = false
        brushMode = true
        config = null
    }

    override fun displayResult(showOriginal: Boolean) {
        segmentView?.setSegmentEnabled(showOriginal)
    }

    /**
     * The local copy keeps the view reachable inside this coroutine even if clearRes nulls the
     * field. postInvalidate runs while the job is still working, and await makes
     * finishHandleEffect follow the job.
     */
    override fun doSegment(sourceBitmap: Bitmap) {
        scope.launch {
            val segmentView = segmentView
            if (segmentView != null) {
                callback?.startHandleEffect()
                segmentView.setImage(sourceBitmap)
                segmentView.setOptionMode(true)
                val job = async(Dispatchers.Default) { doSegmentJob(segmentView, this@SegmentComponent) }
                segmentView.postInvalidate()
                job.await()
                callback?.finishHandleEffect()
            }
        }
    }

    override fun doSegment(sourceBitmap: Bitmap, level: KSizeLevel) {
        // Reset before the coroutine starts, so it is already 0 when doSegmentWithLevelJob runs.
        pendingKsize = 0
        scope.launch {
            val segmentView = segmentView
            if (segmentView != null) {
                callback?.startHandleEffect()
                segmentView.setImage(sourceBitmap)
                segmentView.setOptionMode(true)
                // Unlike the plain variant, the job also receives the level and the source bitmap.
                val job = async(Dispatchers.Default) { doSegmentWithLevelJob(segmentView, this@SegmentComponent, level, sourceBitmap) }
                segmentView.postInvalidate()
                job.await()
                callback?.finishHandleEffect()
            }

        }
    }

    /**
     * When config is null the job is skipped, but finishHandleEffect still runs, so start and
     * finish stay paired.
     */
    override fun doSegment(sourceBitmap: Bitmap, maskBitmap: Bitmap) {
        scope.launch {
            val segmentView = segmentView
            if (segmentView != null) {
                callback?.startHandleEffect()
                segmentView.setImage(sourceBitmap)
                segmentView.setOptionMode(true)
                if (config != null) {
                    val job = async(Dispatchers.Default) { doSegmentWithMaskJob(segmentView, this@SegmentComponent, maskBitmap) }
                    segmentView.postInvalidate()
                    job.await()
                }
                callback?.finishHandleEffect()
            }
        }
    }

    /**
     * Returns caller-owned mutable copies in the order result, mask, original mask. `isRecycled !=
     * false` is true for a null or recycled field, and either case yields null; the third entry is
     * copied whenever its field is non-null.
     */
    override fun getSegmentResult(): Array<Bitmap?> {
        val resultRet = if (resultBitmap?.isRecycled != false) {
            null
        } else {
            resultBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        }
        val maskRet = if (maskBitmap?.isRecycled != false) {
            null
        } else {
            maskBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        }
        val orgMaskRet = orgMaskBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        return arrayOf(resultRet, maskRet, orgMaskRet)
    }

    override fun getSegmentView(): FaceSegmentContainer? {
        return segmentView
    }

    /**
     * Picks a blur size from the level and the pixel count: up to 691,200 gives 5, 11 or 15; up to
     * 1,228,800 gives 11, 15 or 25; larger gives 15, 25 or 35. For example, a 1080x1920 source has
     * 2,073,600 pixels, so HIGH returns 35.
     */
    override fun getSmoothBlurKsize(sourceBitmap: Bitmap, level: KSizeLevel): Int {
        if (level == KSizeLevel.NONE) {
            return 0
        }
        // Stays 0 for any level not matched in the branches below.
        var ksize: Int = 0
        if (sourceBitmap.height * sourceBitmap.width <= 691200) {
            when (level) {
                KSizeLevel.LOW -> ksize = 5
                KSizeLevel.MIDDLE -> ksize = 11
                KSizeLevel.HIGH -> ksize = 15
                else -> {}
            }
        } else if (sourceBitmap.height * sourceBitmap.width > 691200 && sourceBitmap.height * sourceBitmap.width <= 1228800) {
            when (level) {
                KSizeLevel.LOW -> ksize = 11
                KSizeLevel.MIDDLE -> ksize = 15
                KSizeLevel.HIGH -> ksize = 25
                else -> {}
            }
        } else if (sourceBitmap.height * sourceBitmap.width > 1228800) {
            when (level) {
                KSizeLevel.LOW -> ksize = 15
                KSizeLevel.MIDDLE -> ksize = 25
                KSizeLevel.HIGH -> ksize = 35
                else -> {}
            }
        }

        LogUtil.log(logTag,"getSmoothBlurKsize:level:$level, width:${sourceBitmap.width},height:${sourceBitmap.height},ksize:$ksize")
        return ksize
    }

    override fun isNextSetupEnable(): Boolean {
        return nextSetupEnable
    }

    override fun isPreSetupEnable(): Boolean {
        return preSetupEnable
    }

    /**
     * Acts only when hitTest(2) holds: it calls undo, restores the mode and recomputes both flags.
     * updateEditRecord fires whenever the view exists, even if no step was taken.
     */
    override fun nextSetup() {
        segmentView?.apply {
            if (hitTest(2)) {
                undo()
                setMode(brushMode)
                nextSetupEnable = true
                if (!hitTest(2)) {
                    nextSetupEnable = false
                }
                preSetupEnable = hitTest(1)
            }
            callback?.updateEditRecord()
        }
    }

    /**
     * The counts are read before undoMask changes them. flag is set when their sum reaches
     * undoLimit and redoCount equals max - 99 + 1; with undoCount 98 and redoCount 2, max is 100
     * and 100 - 99 + 1 = 2, so preSetupEnable is forced false.
     */
    override fun preSetup() {
        segmentView?.apply {
            val undoCount = getMaskValue(0)
            val redoCount = getMaskValue(1)
            val max = undoCount + redoCount
            val flag = max >= undoLimit && redoCount == max - undoLimit + 1
            if (hitTest(1)) {
                undoMask()
                setMode(brushMode)
                if (flag) {
                    preSetupEnable = false
                } else {
                    preSetupEnable = true
                    if (!hitTest(1)) {
                        preSetupEnable = false
                    }
                }
                nextSetupEnable = hitTest(2)
            }
            callback?.updateEditRecord()
        }
    }

    /**
     * The three saves run in parallel on Dispatchers.Default. The fields are assigned on the main
     * thread after each await, and saveEditResult fires only once all three are stored.
     */
    override fun saveSegmentEdit() {
        scope.launch {
            val image = async(Dispatchers.Default) { saveResultJob(this@SegmentComponent) }
            val mask = async(Dispatchers.Default) { saveMaskJob(this@SegmentComponent) }
            val oraMask = async(Dispatchers.Default) { saveOrgMaskJob(this@SegmentComponent) }
            resultBitmap = image.await()
            maskBitmap = mask.await()
            orgMaskBitmap = oraMask.await()
            callback?.saveEditResult()
        }
    }

    override fun setFaceSegmentListener(faceSegmentListener: FaceSegmentView.FaceSegmentListener) {
        segmentView?.setFaceSegmentListener(faceSegmentListener)
    }

    override fun setSegmentCallback(callback: ISegmentCallback?) {
        this.callback = callback
    }

    /**
     * config.segmentHost is passed to both cloud singletons before the view is built, and
     * initSegmentView then runs asynchronously.
     */
    override fun setSegmentConfig(config: ISegmentConfig) {
        this.config = config

        CloudAlgoConfig.getInstance().setHost(config.segmentHost)
        CloudAlgoManager.getInstance().setSegmentModelPath(config.segmentHost)

        initSegmentView()
    }

    override fun setSegmentSize(size: Float) {
        segmentView?.setPaintWidth(size)
    }

    /**
     * Follows the same bracket as the mask variant of doSegment, but passes both masks to
     * showMaskJob.
     */
    override fun showMask(sourceBitmap: Bitmap, maskBitmap: Bitmap, orgmaskBitmap: Bitmap) {
        scope.launch {
            val segmentView = segmentView
            if (segmentView != null) {
                callback?.startHandleEffect()
                segmentView.setImage(sourceBitmap)
                segmentView.setOptionMode(true)
                if (config != null) {
                    val job = async(Dispatchers.Default) { showMaskJob(segmentView, maskBitmap, orgmaskBitmap) }
                    segmentView.postInvalidate()
                    job.await()
                }
                callback?.finishHandleEffect()
            }
        }
    }

    /**
     * invalidate, unlike the postInvalidate used elsewhere, must be called on the UI thread.
     */
    override fun showPaintSize(isShow: Boolean) {
        segmentView?.apply {
            setSmoothEnabled(isShow)
            invalidate()
        }
    }

    override fun useCloudAlgorithm(useCloud: Boolean) {
        this@SegmentComponent.isUseCloud = useCloud
    }

    /**
     * 无UI处理，单独走流程
     */
    override fun simpleSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        level: KSizeLevel,
        profile: Int,
        resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit,
    ) {
        // Drops the Rect argument so the public four-argument callback can be reused; useRoi is
        // false here.
        val adapterBlock = { image1: Bitmap?, image2: Bitmap?, image3: Bitmap?, _: Rect?, result: CloudAlgoResult? ->
            resultBlock.invoke(image1, image2, image3, result)
        }
        simpleSegmentInternal(context, sourceBitmap, color, level, false, profile, adapterBlock)
    }

    /**
     * 无UI处理，单独走流程
     */
    override fun simpleRoiSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        level: KSizeLevel,
        profile: Int,
        resultBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit,
    ) {
        // Same adapter as the non-ROI variant, but useRoi is true.
        val adapterBlock = { image1: Bitmap?, image2: Bitmap?, image3: Bitmap?, _: Rect?, result: CloudAlgoResult? ->
            resultBlock.invoke(image1, image2, image3, result)
        }
        simpleSegmentInternal(context, sourceBitmap, color, level, true, profile, adapterBlock)
    }

    /**
     * 无UI处理，单独走流程
     */
    override fun simpleFaceSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        useAlgo: Boolean,
        resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    ) {
        // The third bitmap from segmentFace is discarded, and only the first two plus the cloud
        // result reach the caller.
        val adapterBlock = { image1: Bitmap?, image2: Bitmap?, image3: Bitmap?, result: CloudAlgoResult? ->
            resultBlock.invoke(image1, image2, result)
        }
        segmentFace(context, sourceBitmap, color, useAlgo, false, adapterBlock)
    }

    /**
     * 无UI处理，单独走流程
     */
    override fun simpleRoiFaceSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        useAlgo: Boolean,
        resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    ) {
        val adapterBlock = { image1: Bitmap?, image2: Bitmap?, image3: Bitmap?, result: CloudAlgoResult? ->
            resultBlock.invoke(image1, image2, result)
        }
        // Differs from simpleFaceSegmentWithoutUI only in passing true for autoExpendRect.
        segmentFace(context, sourceBitmap, color, useAlgo, true, adapterBlock)
    }

    override fun simpleClothesSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    ) {
        // Same setup as segmentFace, but with a single empty output ref and no scope-free
        // fallback.
        val mainScope = MainScope()
        val application = context.applicationContext
        val segmentEngine = FaceSegmentEngine(application)
        val maskImage = createFilledBitmap(color, sourceBitmap)
        if (maskImage == null) {
            resultBlock.invoke(null, null, null)
            segmentEngine.release()
            maskImage?.recycle()
        } else {
            mainScope.launch {
                SimpleClothesSegmentWithoutUI(
                    this,
                    resultBlock,
                    Ref.ObjectRef<Bitmap?>().apply { element = maskImage },
                    Ref.ObjectRef(),
                    segmentEngine,
                    application,
                    this@SegmentComponent,
                    sourceBitmap
                )
            }
        }
    }

    /**
     * Unlike the other no-UI runs, the mask is passed directly rather than in an ObjectRef, and
     * skySegmentJob receives no coroutine scope.
     */
    override fun simpleSkySegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        resultBlock: (Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    ) {
        val mainScope = MainScope()
        val application = context.applicationContext
        val segmentEngine = FaceSegmentEngine(application)
        val maskImage = createFilledBitmap(color, sourceBitmap)
        if (maskImage == null) {
            resultBlock.invoke(null, null, null)
            segmentEngine.release()
            maskImage?.recycle()
        } else {
            mainScope.launch {
                skySegmentJob(
                    resultBlock,
                    maskImage,
                    segmentEngine,
                    application,
                    this@SegmentComponent,
                    sourceBitmap
                )
            }
        }
    }
}
