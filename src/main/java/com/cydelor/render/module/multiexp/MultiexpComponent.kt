/*
 * Applies two render-engine effects, a multi-exposure effect and a plain filter, to bitmaps,
 * either on screen or off screen. setEffectConfig(holder) goes through setupOnePixelView, which
 * puts an EditRenderView and a BorderFrameView overlay into the supplied container, creates the
 * face tracker, runs face detection on the source bitmap and registers the two effect ids. The
 * setSourceData overloads and the second handleMultiExpWithoutUI then rewrite mMultiEffect and
 * mFilterEffect and request renders. getResult captures the output. The shared state is the matrix
 * array, which the overlay's transform listener rewrites, and faceRect, which updateFaceRect
 * derives from the last tracking result; both are sent to the effect as "mat" and "faceRect".
 */
package com.cydelor.render.module.multiexp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.lanrovo.facedetect.FaceDetectEngine
import com.cydelor.colorspacelib.ColorSpaceUtil
import com.cydelor.common.utils.LogUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.param.EffectParam
import com.cydelor.render.param.ParamFace
import com.cydelor.render.param.ParamHair
import com.cydelor.rttracker.RTResultFace
import com.cydelor.rttracker.RtTrackerFacade
import com.cydelor.rttracker.TrackFrame
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.multiexp.IMultiExpCallback
import com.calnonex.component.base.component.multiexp.IMultiExpComponent
import com.calnonex.component.base.edit.BitmapEffectRenderer
import com.calnonex.component.base.edit.EditRenderView
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.view.BorderFrameView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MultiexpComponent : IMultiExpComponent {

    /**
     * Row-major 3x3 values in android.graphics.Matrix order, starting as identity. The transform
     * listener writes the inverse transform into this same array, and the array is sent to the
     * effect under "mat"; setMatrix swaps in the caller's array, which later gestures then
     * overwrite.
     */
    private var matrix = floatArrayOf(
        1.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 1.0f
    )

    private val mEditMat = Matrix()
    private val mRectMat = Matrix()

    /**
     * Ids returned by the engine's addEffect. mMultiEffect and mFilterEffect are the param objects
     * fetched for these ids, and callers edit those objects in place.
     */
    private var mMultiExpResId: Int = 0
    private var mFilterResId: Int = 0
    private var mMultiEffect: EffectParam? = null
    private var mFilterEffect: EffectParam? = null
    private var editView: EditRenderView? = null
    private var config: BitmapSourceHolder? = null
    private var callback: IMultiExpCallback? = null

    private var mTouchContainer: BorderFrameView? = null

    private var faceTracker: RtTrackerFacade? = null
    private var mBackgroundResId = 0
    private val mParamFace = ParamFace()
    private val mParamHair = ParamHair()
    private var mFaceResult: RTResultFace? = null
    /**
     * Largest face as [x, y, width, height], each divided by the image width or height. The
     * multi-exposure effect gets this under "faceRect", and all zeros when there is no face.
     */
    private var faceRect: FloatArray? = null //记录人脸数据

    /**
     * Finish callbacks are launched here so they run on the main thread, not on the render thread
     * that captured the bitmap.
     */
    private val scope = MainScope()
    private val pendingBitmaps = mutableListOf<Bitmap>()

    // 边框容器状态控制
    private var isBorderEnabled = false

    /**
     * Needs editView from setupOnePixelView and returns early without it. It registers both
     * effects on the view's engine and keeps their param objects for the setters below.
     */
    private fun initEffectIds() {
        val renderView = editView ?: return
        mMultiExpResId = renderView.engine.addEffect(4096, 0)
        mFilterResId = renderView.engine.addEffect(4096, 9)
        mMultiEffect = renderView.engine.getParam(mMultiExpResId) as EffectParam?
        mFilterEffect = renderView.engine.getParam(mFilterResId) as EffectParam?

        //需要解密
        config?.let {
            // The decryption flag from the current config is copied onto both param objects. It is
            // left unchanged when no config is set.
            mMultiEffect?.needDecrypt = it.needDecrypt
            mFilterEffect?.needDecrypt = config!!.needDecrypt
        }
        // The engine is reset after both effects are added.
        renderView.engine.resetState()
    }

    // 切换边框容器可见性
    private fun toggleBorderVisibility() {
        // The first click enables the border and both touch modes, and the next click disables
        // them again. setupOnePixelView has already turned touch on while this flag is still
        // false.
        isBorderEnabled = !isBorderEnabled
        mTouchContainer?.let { container ->
            container.touchHandler!!.apply {
                setTouchModes(isBorderEnabled, isBorderEnabled)
            }
            container.borderView?.visibility =
                if (isBorderEnabled) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun updateFaceRect() {
        // mFaceResult must already be set by detectFaces or detectFaceFromPixels, or this throws.
        // faceRect is cleared to null when no face is found.
        mFaceResult!!.let {
            if (it.faceCount > 0) {
                LogUtil.debug("mParamFace", "faceCount:${it.faceCount}")
                // faceIdx comes from mParamFace, which detectFaces and detectFaceFromPixels fill
                // from the same mFaceResult, so it indexes it.faceRects correctly.
                val faceIdx = findLargestFaceIndex()
                // The callback gets the raw pixel rectangle in the tracker's order: left, bottom,
                // right, top, as the logs below label them.
                callback?.onGetFaceRect(
                    floatArrayOf(
                        it.faceRects[faceIdx * 4],
                        it.faceRects[faceIdx * 4 + 1],
                        it.faceRects[faceIdx * 4 + 2],
                        it.faceRects[faceIdx * 4 + 3]
                    )
                )

                // Normalised as left/width, top/height, (right-left)/width, (bottom-top)/height.
                // Example: image 1000x800 with face left 200, bottom 600, right 500, top 200 gives
                // [0.2, 0.25, 0.3, 0.5].
                faceRect = floatArrayOf(
                    it.faceRects[faceIdx * 4] / it.width,
                    it.faceRects[faceIdx * 4 + 3] / it.height,
                    (it.faceRects[faceIdx * 4 + 2] - it.faceRects[faceIdx * 4]) / it.width,
                    (it.faceRects[faceIdx * 4 + 1] - it.faceRects[faceIdx * 4 + 3]) / it.height
                )
                LogUtil.debug(
                    "mParamFace",
                    "protect width:${it.width},protect height:${it.height},protect left:${
                        it.faceRects[faceIdx * 4]
                    }," +
                            "protect bottom:${it.faceRects[faceIdx * 4 + 1]},protect right:${
                                it.faceRects[faceIdx * 4 + 2]
                            }," +
                            "protect top:${it.faceRects[faceIdx * 4 + 3]}"
                )
                LogUtil.debug(
                    "mParamFace",
                    "protect x:${it.faceRects[faceIdx * 4] / it.width},protect y:${
                        it.faceRects[faceIdx * 4 + 3] / it.height
                    }," +
                            " protect width:${(it.faceRects[faceIdx * 4 + 2] - it.faceRects[faceIdx * 4]) / it.width},protect height:${
                                (it.faceRects[faceIdx * 4 + 1] - it.faceRects[faceIdx * 4 + 3]) / it.height
                            }"
                )
            } else {
                faceRect = null
            }
        }
    }

    /**
     * Off-screen detection that needs config.onePixelView only for its context. It rebuilds the
     * tracker each call and tracks on the bitmap's own pixels, without the render view, then
     * refreshes faceRect.
     */
    fun prepareDetection(bitmap: Bitmap) {
        initFaceTracker(config?.onePixelView!!.context)
        detectFaceFromPixels(bitmap)
        updateFaceRect()
    }

    /**
     * The callback is read before clearRes sets it to null, so cancelListener still reaches the
     * listener after teardown.
     */
    override fun cancelEdit() {
        val cb = callback
        onPause()
        onDestory()
        clearRes()
        cb?.cancelListener()
    }

    /**
     * Releases the tracker and views, puts the matrix back to identity and recycles the config's
     * source bitmap. The config holder itself stays, with onePixelView and sourceBitmap cleared.
     */
    override fun clearRes() {
        callback = null
        mFilterEffect = null
        mMultiEffect = null
        callback = null
        faceTracker?.release()
        faceRect = null
        matrix = floatArrayOf(
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f
        )
        editView = null
        // Removes both the render view and the border overlay from the host container.
        config?.onePixelView?.removeAllViews()
        config?.onePixelView = null
        BitmapUtils.recycle(config?.sourceBitmap)
        config?.sourceBitmap = null
        mTouchContainer = null
    }

    /**
     * detectFaces tracks on the render view's current source, so the caller must first set the
     * same bitmap with setSrcBitmap, as setupOnePixelView and the second handleMultiExpWithoutUI
     * do.
     */
    override fun doLandmarkDetector(bitmap: Bitmap) {
        detectFaces(bitmap)
        updateFaceRect()
    }

    /**
     * Has no effect until setupOnePixelView has created the overlay.
     */
    override fun enableTouch(singleTouch: Boolean, multiTouch: Boolean) {
        mTouchContainer?.touchHandler?.apply {
            setTouchModes(singleTouch, multiTouch)
        }
    }

    override fun getBmpPool(): BitmapPool {
        return super.getBmpPool()
    }

    override fun getImageArea(): RectF? {
        return editView?.getRenderArea()
    }

    override fun getMatrix(): FloatArray {
        return matrix
    }

    /**
     * Waits 500 ms on the view's handler, captures the engine output on the render thread, then
     * hands it to finishBlock on the main thread. If editView is null at call time, finishBlock is
     * never called.
     */
    override fun getResult(finishBlock: (Bitmap) -> Unit) {
        val localEditView = editView ?: return
        localEditView.postDelayed({
            editView!!.runOnRenderThread {
                val map = editView!!.engine.captureBitmap()
                this@MultiexpComponent.scope.launch {
                    finishBlock(map)
                }
            }
        }, 500)
    }

    /**
     * Renders with its own BitmapEffectRenderer, not editView, but the ids and param fields are
     * overwritten with this renderer's values. It needs config and its onePixelView, which
     * prepareDetection and the renderer's context use.
     */
    override fun handleMultiExpWithoutUI(
        filter: Filter,
        sourceBitmap: Bitmap,
        level: Float,
        effectExtraData: Pair<String, *>?,
        filterExtraData: Pair<String, *>?,
        finishBlock: (Bitmap) -> Unit

    ) {

        // 检测人脸
        prepareDetection(sourceBitmap)

        // 创建渲染器
        val renderer = BitmapEffectRenderer(config?.onePixelView?.context!!)

        // 初始化效果ID
        mMultiExpResId = renderer.renderEngine.addEffect(4096, 0)
        mFilterResId = renderer.renderEngine.addEffect(4096, 9)

        // 准备参数
        val params = hashMapOf<String, Any?>()
        // effectExtraData and filterExtraData go into the multi-exposure params. A "faceRect" key
        // in them is overwritten below.
        effectExtraData?.let { params[it.first] = it.second }
        // This runs after effectExtraData, so when both pairs use the same key, the filter pair's
        // value is kept.
        filterExtraData?.let { params[it.first] = it.second }
        if (faceRect != null) {
            LogUtil.debug("handleMultiExpWithoutUI", "检测到人脸数据")
            params["faceRect"] = faceRect!!
        } else {
            // Zero rectangle when prepareDetection found no face.
            params["faceRect"] = floatArrayOf(0f, 0f, 0f, 0f)
        }

        mMultiEffect = renderer.renderEngine.getParam(mMultiExpResId) as EffectParam?

        // 配置多重曝光参数
        mMultiEffect?.apply {
            resChanged = true
            path = filter.path
            strength = level
            this@apply.params = params
            // Reads config with !!, so a missing config throws here.
            needDecrypt = config!!.needDecrypt
        }

        mFilterEffect = renderer.renderEngine.getParam(mFilterResId) as EffectParam?

        // 配置滤镜参数
        mFilterEffect?.apply {
            needDecrypt = config!!.needDecrypt
        }
        // Only the multi-exposure param is pushed to this renderer. The filter param gets nothing
        // but the decrypt flag, and no filter path.
        renderer.renderEngine.setParam(mMultiExpResId, mMultiEffect)

        // 执行渲染
        renderer.renderBitmap(sourceBitmap) { resultBitmap ->
            // 处理渲染结果
            scope.launch {
                // The renderer is released right after finishBlock is queued on the main scope.
                finishBlock(resultBitmap)
            }

            // 释放资源
            renderer.release()
        }
    }

    /**
     * 处理无UI界面的多次曝光效果
     * @param multiExpFilter 多次曝光效果
     * @param filter 滤镜效果
     * @param filterStrength 滤镜强度
     * @param sourceBitmap 输入位图
     * @param effectIntensity 多次曝光强度
     * @param effectExtraData 效果额外数据
     * @param filterExtraData 多次曝光额外数据
     * @param finishBlock 完成回调
     */
    override fun handleMultiExpWithoutUI(
        multiExpFilter: Filter,
        filter: Filter?,
        filterStrength: Float?,
        sourceBitmap: Bitmap,
        effectIntensity: Float,
        effectExtraData: Pair<String, *>?,
        filterExtraData: Pair<String, *>?,
        finishBlock: (Bitmap) -> Unit
    ) {
        sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        // 设置源图像; tracking reads the render view's source data, so the new image goes in first.
        editView?.setSrcBitmap(sourceBitmap)
        // 进行人脸检测
        doLandmarkDetector(sourceBitmap)
        
        // 配置多重曝光效果参数
        mMultiEffect?.apply {
            // Compared before the new path is stored, so resChanged is true only when the effect
            // resource differs from the one already loaded.
            resChanged = path != multiExpFilter.path
            path = multiExpFilter.path
            strength = effectIntensity
            effectExtraData?.let {
                // The params map is replaced only when extra data is supplied; otherwise the
                // previous params, including any faceRect, stay.
                params = hashMapOf<String, Any?>(it)
            }
        }
        
        // 配置滤镜效果参数
        if (filter != null) {
            mFilterEffect?.apply {
                // A missing strength becomes 0.
                strength = filterStrength ?: 0f
                resChanged = path != filter.path
                path = filter.path
            }
        }
        
        editView?.engine?.removeEffect(mMultiExpResId)
        // filterExtraData is added to the params set from effectExtraData just above, with
        // resChanged cleared.
        filterExtraData?.let {
            mMultiEffect?.let { multiEffectParam ->
                multiEffectParam.params = multiEffectParam.params.orEmpty() + it
                multiEffectParam.resChanged = false
            }
            editView?.engine?.removeEffect(mMultiExpResId)
        }

        if (filter !== null) {
            editView?.engine?.removeEffect(mFilterResId)
        }
        // 渲染并获取结果
        editView?.apply {
            // The capture is queued on the render thread after this render request, and the result
            // reaches finishBlock on the main thread.
            requestRender()
            editView!!.runOnRenderThread {
                val map = editView!!.engine.captureBitmap()
                this@MultiexpComponent.scope.launch {
                    finishBlock(map)
                }
            }
        }
    }


    override fun onDestory() {
        editView?.destroy()
    }

    override fun onPause() {
        editView?.onPause()
    }

    override fun onResume() {
        editView?.onResume()
    }

    override fun resetTouchView() {
        mTouchContainer?.reset()
    }

    override fun saveEditResult() {

    }

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }

    override fun setBorderColor(color: Int) {
        mTouchContainer?.setBorderColor(color)
    }

    override fun setEffectCallback(callback: Marker?) {
        // A callback that is not an IMultiExpCallback is stored as null, which turns off every
        // callback.
        this.callback = callback as? IMultiExpCallback
    }

    override fun setEffectConfig(
        onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?
    ) {
        // Only stores a new config after detaching the old container's views. This overload
        // creates no render view; the BitmapSourceHolder overload builds one through
        // setupOnePixelView.
        val config = BitmapSourceConfig(onePixelLayout, needDecrypt, bitmap)
        //移除原来的view
        this.config?.onePixelView?.removeAllViews()
        this.config?.onePixelView = null
        this.config = config
    }

    override fun setEffectConfig(config: BitmapSourceHolder?) {
        this.config?.onePixelView?.removeAllViews()
        this.config?.onePixelView = null
        this.config = config
        // Builds the render view, face tracker and overlay for the new container. Every method
        // that uses editView or mTouchContainer depends on this call.
        setupOnePixelView()
    }

    override fun setMatrix(mat: FloatArray) {
        this.matrix = mat
    }

    /**
     * The engine state is reset after each new display bitmap.
     */
    override fun setShowBmp(bitmap: Bitmap) {
        editView?.setSrcBitmap(bitmap)
        editView?.engine?.resetState()
    }

    /**
     * mTouchContainer is dereferenced with !!, so setEffectConfig(holder) must have built the
     * overlay first.
     */
    override fun setSourceData(
        multiExpFilter: Filter,
        commonFilter: Filter?,
        commonFilterStrength: Float?,
        sourceBitmap: Bitmap,
        strength: Float,
        maskParam: Pair<String, *>?,
        useFaceProtect: Boolean
    ) {
        // 强制显示边框
        if (mTouchContainer!!.visibility == View.GONE) mTouchContainer!!.visibility = View.VISIBLE
        // 设置源图像
        editView?.setSrcBitmap(sourceBitmap)

        // 更新多重曝光参数
        mMultiEffect?.let { multiExpParam ->
            multiExpParam.resChanged = multiExpParam.path != multiExpFilter.path
            multiExpParam.path = multiExpFilter.path
            multiExpParam.strength = strength
            // Removed only when the resource path changed. The render-thread block below removes
            // it again after setting the new params.
            if (multiExpParam.resChanged) editView?.engine?.removeEffect(mMultiExpResId)
            editView?.requestRender()
            // The params are built on the render thread after flush. Until this block runs, the
            // effect keeps its previous params map.
            editView?.runOnRenderThread {
                editView?.engine?.flush()
                val map = hashMapOf<String, Any?>("mat" to getMatrixValues())
                maskParam?.let {
                    map[it.first] = it.second
                }
                // Example: useFaceProtect false, or no face found, gives [0, 0, 0, 0]. Otherwise
                // the normalised face rectangle is used.
                if (faceRect != null && useFaceProtect) {
                    map["faceRect"] = faceRect!!
                } else {
                    map["faceRect"] = floatArrayOf(0f, 0f, 0f, 0f)
                }
                // The params are replaced as a whole, so only "mat", the mask pair and "faceRect"
                // remain.
                multiExpParam.params = map
                editView?.engine?.removeEffect(mMultiExpResId)
                editView?.requestRender()
            }
        }

        // 处理滤镜
        commonFilter?.let { filterInfo ->
            mFilterEffect?.apply {
                this.strength = commonFilterStrength ?: 0f
                resChanged = path != filterInfo.path
                path = filterInfo.path
            }
            editView?.engine?.removeEffect(mFilterResId)
        }

        // 刷新显示
        editView?.apply {
            requestRender()
            // Runs only when editView is set, and is called on the caller's thread right after the
            // render request.
            callback?.finishHandleEffect()
        }
    }

    override fun setSourceData(
        bitmapList: List<Bitmap>,
        filterList: List<*>,
        strengthList: List<Float>,
        maskList: List<Pair<String, *>>,
        useFaceProtect: Boolean
    ) {
        pendingBitmaps.clear()

        // Only bitmap, filter and strength counts are compared. A bitmap without a mask entry gets
        // none.
        if (!(bitmapList.size == filterList.size && bitmapList.size == strengthList.size && filterList.size == strengthList.size)) {
            // Example: 3 bitmaps, 3 filters and 2 strengths return here after pendingBitmaps is
            // cleared, before startHandleEffect, so no start or finish callback fires.
            return
        }

        // It pairs with the finishHandleEffect that handleBatchItem calls once the lists are
        // empty.
        callback?.startHandleEffect()

        // handleBatchItem removes entries as it goes, so it gets copies and the caller's lists stay
        // as they are.
        handleBatchItem(
            bitmapList.toMutableList(),
            (filterList as List<Filter?>).toMutableList(),
            strengthList.toMutableList(),
            maskList.toMutableList<Pair<String, *>?>(),
            useFaceProtect
        )
    }

    // 处理批量效果的递归方法
    private fun handleBatchItem(
        bitmaps: MutableList<Bitmap>,
        effects: MutableList<Filter?>,
        intensities: MutableList<Float>,
        extras: MutableList<Pair<String, *>?>,
        needDetectFace: Boolean
    ) {
        // 强制显示边框
        if (mTouchContainer!!.visibility == View.GONE) mTouchContainer!!.visibility = View.VISIBLE

        // Base case: every item has been applied, so the batch's finish callback fires once.
        if (bitmaps.isEmpty()) {
            callback?.finishHandleEffect()
            return
        }

        val currentBitmap = bitmaps.removeAt(0)
        val currentEffect = effects.removeAt(0)
        val currentIntensity = intensities.removeAt(0)
        // A missing mask entry for this index gives null, and no extra parameter is added.
        val currentExtra = extras.removeFirstOrNull()

        // 更新多重曝光参数
        mMultiEffect?.let { multiExpParam ->
            multiExpParam.resChanged = multiExpParam.path != currentEffect?.path
            // A null filter is stored as an empty path.
            multiExpParam.path = currentEffect?.path ?: ""
            multiExpParam.strength = currentIntensity
            // A fresh map per item holding only the shared matrix, so entries from the previous
            // item do not carry over.
            multiExpParam.params = hashMapOf("mat" to getMatrixValues())
        }

        LogUtil.info("isResUpdate", mMultiEffect?.resChanged)

        // 设置源图像
        editView?.setSrcBitmap(currentBitmap)
        editView?.engine?.removeEffect(mMultiExpResId)

        // 处理额外参数
        currentExtra?.let { extra ->
            mMultiEffect?.apply {
                // Written into the map created above for this item.
                params[extra.first] = extra.second
                resChanged = false
            }
            editView?.engine?.removeEffect(mMultiExpResId)
        }

        // 处理人脸保护
        if (faceRect != null && needDetectFace) {
            // Both branches write faceRect and clear resChanged. The zero rectangle is the value
            // used whenever there is no face or protection is off.
            mMultiEffect?.apply {
                params["faceRect"] = faceRect!!
                resChanged = false
            }
            editView?.engine?.removeEffect(mMultiExpResId)
        } else {
            mMultiEffect?.apply {
                params["faceRect"] = floatArrayOf(0f, 0f, 0f, 0f)
                resChanged = false
            }
            editView?.engine?.removeEffect(mMultiExpResId)
        }

        // 刷新显示
        editView?.apply {
            requestRender()
            // The next item is handled by direct recursion right after this render request, so the
            // recursion is as deep as the batch is long. If editView is null, the chain stops here
            // and finishHandleEffect is not called.
            handleBatchItem(bitmaps, effects, intensities, extras, needDetectFace)
        }
    }

    //获取matrix
    fun getMatrixValues(): FloatArray {
        // Returns the live field array, not a copy, so writes through it change the matrix the
        // effect and getMatrix see.
        return matrix
    }

    /**
     * The steps run in order: render view, tracker, source bitmap and detection, then effect ids,
     * then the overlay. Detection needs both the tracker and the view's source, and initEffectIds
     * needs editView.
     */
    private fun setupOnePixelView() {
        config?.let { config ->
            // 初始化视图
            config.onePixelView?.let { container ->
                // 设置渲染视图
                editView = null
                mTouchContainer = null
                // Added at index 0 so it sits beneath the border overlay added later.
                editView = EditRenderView(container.context).apply {
                    container.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    // The background effect is added but kept disabled; only its id is kept.
                    mBackgroundResId = engine.addEffect(8192, -1)
                    engine.setEnabled(mBackgroundResId, false)
                    requestRender()
                }
                initFaceTracker(container.context)
                val bmp = config.sourceBitmap
                bmp?.let { src ->
                    editView!!.setSrcBitmap(src)
                    doLandmarkDetector(src)
                }
                // 初始化效果参数
                initEffectIds()

                // 设置点击事件


                if (mTouchContainer == null) {
                    // mTouchContainer was set to null above, so a new overlay is built on every
                    // call.
                    mTouchContainer = BorderFrameView(container.context).apply {
                        setOnClickListener {
                            toggleBorderVisibility()
                        }
                        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        // It starts hidden; both setSourceData overloads make it visible before
                        // applying an effect.
                        visibility = View.GONE

                        touchHandler!!.apply {
                            setTouchModes(true, true)
                            setTransformModes(true, true, true)
                            setBoundsEnabled(false)
                        }
                        // Forwards each action to the callback and returns false, so the listener
                        // does not consume the event and the view's own handling still runs.
                        setOnTouchListener { _, ev ->
                            callback?.onTouch(ev.action)
                            false
                        }

                        //视图变化后
                        touchHandler!!.setTransformListener { matrix ->
                            // 获取变换后的矩阵参数值
                            val imageArea = getImageArea() ?: return@setTransformListener
                            // The border is a fixed 720x720 square, so borderRatio is 1, and the
                            // branch depends only on whether the render area is narrower than it
                            // is tall.
                            val screenRatio = imageArea.width() / imageArea.height() // 画布相对屏幕
                            val borderRectF = RectF(0f, 0f, 720f, 720f)
                            val borderRatio = borderRectF.width() / borderRectF.height() // 1:1
                            val isHorizontalRelCanvas = screenRatio < borderRatio // true: 左右截断, false: 上下截断
                            var minusX = 0f
                            var minusY = 0f

                            // Example: border view 600 wide and 900 high gives minusX 150 and rect
                            // (-150, 0, 750, 900), a 900 square that overhangs left and right.
                            if (screenRatio < borderRatio) { //左右截断
                                minusX =
                                    (mTouchContainer!!.borderView!!.height * borderRatio - mTouchContainer!!.borderView!!.width) / 2
                                mTouchContainer!!.borderView!!.setBorderRect(
                                    RectF(
                                        -minusX,
                                        0f,
                                        mTouchContainer!!.borderView!!.width + minusX,
                                        mTouchContainer!!.borderView!!.height.toFloat()
                                    )
                                )
                                minusY = 0f


                            } else {//上下截断
                                minusX = 0f
                                // Example: border view 1080 wide and 720 high gives minusY 180 and
                                // rect (0, -180, 1080, 900), a 1080 square that overhangs top and
                                // bottom.
                                minusY =
                                    (mTouchContainer!!.borderView!!.width / borderRatio - mTouchContainer!!.borderView!!.height) / 2
                                mTouchContainer!!.borderView!!.setBorderRect(
                                    RectF(
                                        0f,
                                        -minusY,
                                        mTouchContainer!!.borderView!!.width.toFloat(),
                                        mTouchContainer!!.borderView!!.height + minusY
                                    )
                                )
                                minusX = 0f
                            }

                            // Translating by minus the offset before and plus it after expresses
                            // the gesture matrix in the square's coordinates, whose origin lies at
                            // (-minusX, -minusY).
                            val offsetMatrix = Matrix(matrix)
                            offsetMatrix.preTranslate(
                                -minusX,
                                -minusY
                            ) // Adjust for redundant area offset
                            offsetMatrix.postTranslate(minusX, minusY)
                            //增加了一个坐标系，最终需要把这个矩阵进行反转
                            Matrix().let {
                                // The inverse is written straight into the shared matrix array
                                // through getValues.
                                offsetMatrix.invert(it)  //逆矩阵
                                it.getValues(getMatrixValues())
                            }
                            //左右截断
                            if (isHorizontalRelCanvas) {
                                // Indices 2 and 5 hold the x and y translation in Matrix value
                                // order. Example: x translation -90 with a touch view 900 high
                                // becomes -0.1; dividing by borderRatio 1 leaves it unchanged.
                                getMatrixValues()[2] =
                                    getMatrixValues()[2] / mTouchContainer!!.touchView!!.height
                                getMatrixValues()[5] = getMatrixValues()[5] / mTouchContainer!!.touchView!!.height
                                getMatrixValues()[2] = getMatrixValues()[2] / borderRatio
                            } else {//上下截断
                                getMatrixValues()[2] = getMatrixValues()[2] / mTouchContainer!!.touchView!!.width
                                getMatrixValues()[5] = getMatrixValues()[5] / mTouchContainer!!.touchView!!.width
                                getMatrixValues()[5] = getMatrixValues()[5] * borderRatio
                            }

                            // The border view gets the raw gesture matrix, not the inverted,
                            // normalised values.
                            mTouchContainer!!.borderView!!.setMatrix(matrix)

                            // 应用矩阵参数到效果中
                            mMultiEffect?.params = hashMapOf<String, Any?>(
                                "mat" to getMatrixValues()
                            )

                            // Params are replaced with the matrix alone, so faceRect and mask
                            // entries set earlier are gone until setSourceData or handleBatchItem
                            // sets them again.
                            editView?.engine?.removeEffect(mMultiExpResId)

                            // 刷新显示
                            editView?.apply {
                                requestRender()
                                callback?.finishHandleEffect()
                            }
                        }

                    }
                }
            }
            // Called whenever a config is present, even if it has no container and no views were
            // built.
            callback?.conditionReady()
        }
    }

    // region 人脸检测相关方法
    private fun initFaceTracker(context: Context) {
        // An existing tracker is released before it is replaced, so prepareDetection and
        // setupOnePixelView can call this repeatedly.
        faceTracker?.release()
        faceTracker = RtTrackerFacade(context).apply {
            setTrackMode(0)
            setDetectMode(2)
            setSmoothing(true)
        }
    }

    private fun detectFaces(bmp: Bitmap) {
        // 检测人脸
        val faceInfo =
            FaceDetectEngine.detectFace(
                config?.onePixelView?.context,
                bmp
            )

        // Face rectangles found on the bitmap seed the tracker before it runs on the render view's
        // NV21 frame.
        faceTracker!!.setFaceRects(faceInfo.faceCount, faceInfo.faceRects)

        // 获取预处理数据
        val frameData = editView!!.getSourceNV21()
        // The frame comes from editView's source, not from bmp, so both must hold the same image.
        val trackFrame =
            TrackFrame().apply {
                data = frameData.data
                width = frameData.size.x
                height = frameData.size.y
                flipMode = 0
                rotation = 0
            }

        // 人脸追踪
        mFaceResult = faceTracker!!.trackFace(trackFrame)
        // The tracking result is copied field by field into mParamFace, which findLargestFaceIndex
        // then reads.
        mParamFace.faceCount = mFaceResult!!.faceCount
        mParamFace.landmarks = mFaceResult!!.landmarks
        mParamFace.contourPoints = mFaceResult!!.contourPoints
        mParamFace.points3d = mFaceResult!!.points3d
        mParamFace.features = mFaceResult!!.features
        mParamFace.eulerAngles = mFaceResult!!.eulerAngles
        mParamFace.faceRects = mFaceResult!!.faceRects
        mParamFace.translation = mFaceResult!!.translation

        // 更新人脸参数
        editView!!.runOnRenderThread { editView!!.engine.setFace(mParamFace) }

        // 头发检测
        trackFrame.inverted = false
        // Hair data goes to the engine only when trackHair returns a result; otherwise the
        // previous hair params stay.
        faceTracker!!.trackHair(trackFrame)?.let { hair ->
            mParamHair.width = hair.width
            mParamHair.height = hair.height
            mParamHair.mask = hair.mask
            mParamHair.hairRect = hair.hairRect
            editView!!.runOnRenderThread { editView!!.engine.setHair(mParamHair) }
        }

        editView!!.requestRender()
    }

    /**
     * Tracks directly on the bitmap's pixels with no seeding from the face detector. mParamFace is
     * filled but not sent to the engine.
     */
    private fun detectFaceFromPixels(bitmap: Bitmap) {
        val size = Point()
        val trackFrame =
            TrackFrame().apply {
                // The conversion writes the frame size into size, which the next two lines read.
                data = ColorSpaceUtil.bitmapToNv21(bitmap, size, 1)
                width = size.x
                height = size.y
                flipMode = 0
                rotation = 0
            }

        mFaceResult = faceTracker!!.trackFace(trackFrame)
        mParamFace.faceCount = mFaceResult!!.faceCount
        mParamFace.landmarks = mFaceResult!!.landmarks
        mParamFace.contourPoints = mFaceResult!!.contourPoints
        mParamFace.points3d = mFaceResult!!.points3d
        mParamFace.features = mFaceResult!!.features
        mParamFace.eulerAngles = mFaceResult!!.eulerAngles
        mParamFace.faceRects = mFaceResult!!.faceRects
        mParamFace.translation = mFaceResult!!.translation
    }

    /**
     * Returns the index of the face with the largest area, computed as (right-left)*(bottom-top)
     * in the tracker's order. It returns 0 when there are no faces or no area is positive.
     */
    private fun findLargestFaceIndex(): Int {
        var faceIndex = 0
        var faceAreaMax = 0f
        if (mParamFace.faceCount > 0) {
            for (i in 0 until mParamFace.faceCount) {
                val rect = mParamFace.faceRects
                val area =
                    (rect[2 + i * 4] - rect[0 + i * 4]) * (rect[1 + i * 4] - rect[3 + i * 4])
                // These normalised sizes are only logged.
                val width = (rect[2 + i * 4] - rect[0 + i * 4]) / mParamFace.imageSize[0]
                val height = (rect[1 + i * 4] - rect[3 + i * 4]) / mParamFace.imageSize[1]
                LogUtil.debug(
                    "mParamFace",
                    "image width:${mParamFace.imageSize[0]},image height:${mParamFace.imageSize[1]},face $i left:${
                        mParamFace.faceRects[0 + i * 4]
                    }," + "face $i bottom:${mParamFace.faceRects[1 + i * 4]},face $i right:${
                        mParamFace.faceRects[2 + i * 4]
                    }," + "face $i top:${mParamFace.faceRects[3 + i * 4]}"
                )
                LogUtil.debug(
                    "mParamFace",
                    "x:${mParamFace.faceRects[0 + i * 4] / mParamFace.imageSize[0]},y:${
                        mParamFace.faceRects[3 + i * 4] / mParamFace.imageSize[1]
                    }," + "face $i width:${width},face $i height:${height}",
                )

                // Strict comparison means that of two faces with equal area, the earlier index is
                // kept. Example: areas 120000 and 10000 give index 0.
                if (faceAreaMax < area) {
                    faceIndex = i
                    faceAreaMax = area
                }
            }
        }
        return faceIndex
    }
    // endregion
}
