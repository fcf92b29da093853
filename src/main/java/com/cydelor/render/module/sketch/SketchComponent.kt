/*
 * Hosts a sketch-effect editor: it builds an EditRenderView inside the caller's layout, stacks a
 * BorderFrameView on top of it, and turns drag and scale gestures on that border into a transform
 * matrix for a render effect. setEffectConfig builds the views and calls conditionReady.
 * setSourceData and setPercent then push the filter path, strength, matrix and texture into the
 * shared renderParam, refresh the view and notify finishHandleEffect. getResult and
 * handleSketchWithoutUI capture the rendered bitmap. clearRes resets the gesture and border state
 * so a later configuration starts from the identity matrix.
 */
package com.cydelor.render.module.sketch

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.param.EffectParam
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.calnonex.component.base.component.sketch.ISketchCallback
import com.calnonex.component.base.component.sketch.ISketchComponent
import com.calnonex.component.base.component.sketch.ISketchConfig
import com.calnonex.component.base.edit.EditRenderView
import com.calnonex.component.base.view.BorderFrameView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SketchComponent : ISketchComponent {

    private var callback: ISketchCallback? = null
    private var config: ISketchConfig? = null

    private var renderView: EditRenderView? = null
    /**
     * Id returned by engine.addEffect(4096, 0) in initEffectParam; every update call passes it to
     * removeEffect before refreshing.
     */
    private var textureId = 0
    /**
     * Parameter object of the textureId effect; when the cast yields null, every parameter update
     * is skipped silently.
     */
    private var renderParam: EffectParam? = null
    /**
     * Last "texture1" pair applied; comparing a new pair against it with Pair equality decides the
     * changed flag.
     */
    private var lastEffect: Pair<String, Any>? = null

    /**
     * Second effect, added with an all-bits colour and disabled right after creation in
     * initOnePixelView.
     */
    private var maskTextureId = 0

    private var borderContainer: BorderFrameView? = null
    /**
     * Seeded from config.defaultBorder and flipped by tapping the border container; it drives both
     * the touch modes and the border's visibility.
     */
    private var borderVisible = false
    /**
     * Reused on every gesture callback so no Matrix is allocated per touch event.
     */
    private val touchMatrix = Matrix()
    private val invertedMatrix = Matrix()

    /**
     * Set once by updateBorderRect; only one of offsetX and offsetY becomes non-zero, because each
     * branch sets only one of them.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var scaledWidth = 0f
    private var scaledHeight = 0f

    /**
     * Makes updateBorderRect run its fitting only once, until clearRes clears it.
     */
    private var borderRectSet = false

    /**
     * Row-major 3x3 identity in Matrix.getValues order, sent to the effect as "mat"; entries 2 and
     * 5 hold normalized translation.
     */
    private var sketchMatrixValues = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)

    /**
     * Capture results are delivered to callers through this main-thread scope.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Fits the square sketch area to the border view, covering it and centring the overflow.
     * Example: a 600x900 view whose render area is narrower than square gets scaledHeight 900,
     * scaledWidth 900 and offsetX 150, giving border rect (-150, 0, 750, 900). A 900x600 view gets
     * offsetY 150 and rect (0, -150, 900, 750). borderContainer and its borderView must already
     * exist.
     */
    private fun updateBorderRect() {
        if (borderRectSet) return
        val rect = renderView?.renderArea
        // Until the render area exists and the view has a positive size, it returns without
        // setting borderRectSet, so a later call retries.
        if (rect != null && borderContainer!!.borderView!!.height > 0 && borderContainer!!.borderView!!.width > 0) {
            // The border is fitted to the aspect ratio of the 720x720 sketch area
            val sketchRect = RectF(0f, 0f, 720f, 720f)
            val sketchRtio = sketchRect.width() / sketchRect.height()
            val rectRatio = rect.width() / rect.height()
            // A render area narrower than the sketch fills the view's height; otherwise it fills
            // the width.
            if (rectRatio < sketchRtio) {
                scaledHeight = borderContainer!!.borderView!!.height.toFloat()
                scaledWidth = scaledHeight * sketchRtio
                offsetX = (scaledWidth - borderContainer!!.borderView!!.width) / 2

                borderContainer!!.borderView!!.setBorderRect(
                    RectF(
                        -offsetX,
                        0f,
                        offsetX + borderContainer!!.borderView!!.width,
                        borderContainer!!.borderView!!.height.toFloat()
                    )
                )
            } else {
                scaledWidth = borderContainer!!.borderView!!.width.toFloat()
                scaledHeight = scaledWidth / sketchRtio
                offsetY = (scaledHeight - borderContainer!!.borderView!!.height) / 2

                borderContainer!!.borderView!!.setBorderRect(
                    RectF(
                        0f,
                        -offsetY,
                        borderContainer!!.borderView!!.width.toFloat(),
                        borderContainer!!.borderView!!.height + offsetY
                    )
                )
            }
            borderRectSet = true
        }
    }

    /**
     * Builds the render and border views from config; with no config it returns without calling
     * conditionReady.
     */
    private fun initOnePixelView() {
        (config ?: return).run {
            borderVisible = defaultBorder
            if (onePixelView != null) {
                // Both references are cleared first, so the borderContainer == null check below
                // always builds a fresh container.
                renderView = null
                borderContainer = null

                renderView = EditRenderView(onePixelView?.context!!)
                renderView?.setRenderSrcType(3)
                val editLayoutParam = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Index 0 puts the render view below the border container added later.
                onePixelView?.addView(renderView, 0, editLayoutParam)

                maskTextureId = renderView!!.engine.addEffect(8192, 0xFFFFFFFF.toInt())
                renderView!!.engine.setEnabled(maskTextureId, false)

                renderView!!.forceRefresh()

                if (sourceBitmap != null) {
                    renderView?.setSrcBitmap(sourceBitmap!!)
                }

                initEffectParam()

                // rendering the first texture; since lastEffect is null after clearRes, changed is
                // normally true here, and lastEffect itself is left unchanged.
                if (effect != null) {

                    val newEffect = "texture1" to effect!!
                    renderParam?.params = mapOf(newEffect)
                    renderParam?.changed = newEffect != lastEffect
                    renderView?.engine?.removeEffect(textureId)
                }

                if (borderContainer == null) {
                    borderContainer =
                        BorderFrameView(onePixelView!!.context).apply {
                            // One-shot listener: after the first layout pass it removes itself and
                            // applies the initial border visibility.
                            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    view.removeOnLayoutChangeListener(this)
                                    updateBorderVisibility()
                                }
                            })
                            setOnClickListener { toggleBorder() }
                        }
                    val sketchLayoutParam = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    onePixelView?.addView(borderContainer, sketchLayoutParam)

                    // Hidden until the first setSourceData or setPercent makes it visible.
                    borderContainer!!.visibility = View.GONE
                    borderContainer!!.touchHandler!!.setTouchModes(
                        borderVisible,
                        borderVisible
                    )
                    borderContainer!!.touchHandler!!.setTransformModes(true, true, true)
                    borderContainer!!.touchHandler!!.setBoundsEnabled(false)
                    // Each gesture converts the view-space matrix into a normalized sketch-space
                    // matrix, stores it as "mat", then refreshes.
                    borderContainer!!.touchHandler!!.setTransformListener { matrix ->
                        if (renderView?.renderArea == null) return@setTransformListener
                        updateBorderRect()
                        borderContainer!!.borderView!!.setMatrix(matrix)

                        // T(offset)·M·T(-offset) expresses the gesture in coordinates whose origin
                        // is the sketch corner, which lies at (-offsetX, -offsetY) outside the
                        // view.
                        touchMatrix.reset()
                        touchMatrix.set(matrix)
                        touchMatrix.preTranslate(-offsetX, -offsetY)
                        touchMatrix.postTranslate(offsetX, offsetY)

                        invertedMatrix.reset()
                        // It is the inverse, not the gesture matrix, that is sent to the effect.
                        touchMatrix.invert(invertedMatrix)
                        invertedMatrix.getValues(sketchMatrixValues)
                        // Translation is expressed relative to the scaled sketch size
                        sketchMatrixValues[2] /= scaledWidth
                        sketchMatrixValues[5] /= scaledHeight

                        renderParam?.apply {
                            params = mapOf("mat" to sketchMatrixValues)
                        }
                        renderView?.engine?.removeEffect(textureId)
                        renderView?.run {
                            forceRefresh()
                            callback?.finishHandleEffect()
                        }
                    }
                }
            }
            // Runs whenever config is non-null, even if onePixelView was null and no views were
            // built.
            callback?.conditionReady()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the border view laid out, so updateBorderRect can still
     * read its size.
     */
    private fun updateBorderVisibility() {
        (borderContainer ?: return).apply {
            touchHandler!!.setTouchModes(borderVisible, borderVisible)
            borderView?.apply {
                visibility = if (borderVisible) View.VISIBLE else View.INVISIBLE
                updateBorderRect()
            }
        }
    }

    /**
     * Creates the main effect, keeps its parameter object, copies needDecrypt from config, then
     * resets the engine state.
     */
    private fun initEffectParam() {
        renderView?.apply {
            textureId = engine.addEffect(4096, 0)
            renderParam = engine.getParam(textureId) as EffectParam?
            config?.let { renderParam?.needDecrypt = it.needDecrypt }
            engine.resetState()
        }
    }

    private fun toggleBorder() {
        borderVisible = !borderVisible
        updateBorderVisibility()
    }

    override fun setShowBmp(bitmap: Bitmap) {
        renderView?.setSrcBitmap(bitmap)
        renderView?.engine?.resetState()
    }

    /**
     * Only hands config to the callback; no bitmap is captured here.
     */
    override fun saveEditResult() {
        callback?.saveResultListener(config)
    }

    /**
     * The callback is saved before clearRes nulls it, so cancelListener is still reached.
     */
    override fun cancelEdit() {
        onPause()
        onDestory()
        val cancelCallback = callback
        clearRes()
        cancelCallback?.let {
            it.cancelListener()
        }
    }

    /**
     * The render-thread task launches onto the main thread, where captureBitmap runs, so the
     * capture follows work already queued on the render thread. renderView must be non-null.
     */
    override fun getResult(finishBlock: (bitmap: Bitmap) -> Unit) {
        renderView!!.runOnRenderThread {
            scope.launch(Dispatchers.Main) {
                finishBlock(renderView!!.engine.captureBitmap())
            }
        }
    }

    /**
     * Wraps the arguments in a SketchConfig and delegates to the holder overload.
     */
    override fun setEffectConfig(
        onePixelLayout: ViewGroup,
        needDecrypt: Boolean,
        bitmap: Bitmap?,
        effect: Bitmap?,
        defaultBorder: Boolean
    ) {
        setEffectConfig(
            SketchConfig(
                onePixelLayout,
                needDecrypt,
                bitmap,
                effect,
                defaultBorder
            )
        )
    }

    /**
     * Empties and detaches the previous host layout before adopting the new config; a holder that
     * is not an ISketchConfig leaves config null, so no views are built.
     */
    override fun setEffectConfig(config: BitmapSourceHolder) {
        this.config?.onePixelView?.removeAllViews()
        this.config?.onePixelView = null
        this.config = null
        this.config = config as? ISketchConfig
        initOnePixelView()
    }

    override fun setEffectCallback(holder: Marker) {
        this.callback = holder as? ISketchCallback
    }

    /**
     * Resets gesture, border and effect-tracking state and drops the callback. The views,
     * textureId and config are kept.
     */
    override fun clearRes() {
        borderVisible = false
        offsetX = 0f
        offsetY = 0f
        scaledWidth = 0f
        scaledHeight = 0f
        borderRectSet = false
        callback = null
        renderParam = null
        lastEffect = null
        sketchMatrixValues = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
    }


    override fun onResume() {
        renderView?.resumeRender()
    }

    override fun onPause() {
        renderView?.pauseRender()
    }

    override fun onDestory() {
        renderView?.release()
    }

    override fun setPercent(strength: Float) {
        // The first strength change reveals the border container hidden in initOnePixelView.
        if (borderContainer != null && borderContainer!!.visibility == View.GONE) borderContainer!!.visibility = View.VISIBLE

        renderParam?.apply {
            // changed = false marks an update where only the strength moved, not the filter.
            this.changed = false
            this.strength = strength
        }
        renderView?.engine?.removeEffect(textureId)
        renderView?.run {
            forceRefresh()
            callback?.finishHandleEffect()
        }
    }

    override fun setBorderColor(color: Int) {
        borderContainer?.setBorderColor(color)
    }

    /**
     * Needs borderContainer to exist, so it must follow a successful setEffectConfig.
     */
    override fun setSourceData(
        filter: Filter,
        bitmap: Bitmap?,
        effect: Bitmap,
        strength: Float,
        resetMat: Boolean
    ) {
        if (borderContainer!!.visibility == View.GONE) {
            borderContainer!!.visibility = View.VISIBLE
        }

        renderParam?.apply {
            // changed is true only when the filter path differs from the previous one.
            this.changed = this.filterPath != filter.path
            this.filterPath = filter.path
            this.strength = strength
            // resetMat restores the identity matrix in the parameter, on the border view and in
            // the touch handler, keeping all three in step.
            if (resetMat) {
                sketchMatrixValues = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
                borderContainer?.borderView?.setMatrix(Matrix().apply {
                    setValues(sketchMatrixValues)
                })
                borderContainer?.touchHandler?.resetMatrix()
            }
            // Each params assignment replaces the map: "mat" is pushed with the removeEffect call
            // below, and "texture1" goes in a second pass.
            params = mapOf("mat" to sketchMatrixValues)
        }

        renderView?.engine?.removeEffect(textureId)

        val newEffect = "texture1" to effect
        renderParam?.apply {
            this.params = mapOf(newEffect)
            if (newEffect == lastEffect) {
                this.changed = false
            } else {
                this.changed = true
            }
        }

        renderView?.engine?.removeEffect(textureId)

        // lastEffect moves only when the pair differs, so repeated calls with the same texture
        // keep changed false.
        if (newEffect != lastEffect && newEffect.second != null) {
            lastEffect = newEffect
        }
        bitmap?.let {
            // Recycled bitmaps are skipped; the previous source stays in place.
            if (!it.isRecycled) renderView?.setSrcBitmap(it)
        }

        renderView?.run {
            forceRefresh()
            callback?.finishHandleEffect()
        }
    }

    /**
     * Runs the same two-pass parameter sequence with a caller-supplied "mat" instead of the
     * gesture matrix, and leaves the border untouched.
     */
    override fun handleSketchWithoutUI(
        filter: Filter,
        bitmap: Bitmap,
        effect: Bitmap,
        percent: Float,
        matrix: FloatArray,
        finishBlock: (bitmap: Bitmap) -> Unit
    ) {
        val newEffect = "texture1" to effect
        val touchMat = "mat" to matrix

        renderParam?.apply {
            this.changed = this.filterPath != filter.path
            this.filterPath = filter.path
            this.strength = percent
            params = mapOf(touchMat)
        }
        renderView?.engine?.removeEffect(textureId)


        renderParam?.apply {
            this.params = mapOf(newEffect)
            if (newEffect == lastEffect) {
                this.changed = false
            } else {
                this.changed = true
            }
        }

        renderView?.engine?.removeEffect(textureId)

        if (newEffect != lastEffect && newEffect.second != null) {
            lastEffect = newEffect
        }

        renderView?.run {
            setSrcBitmap(bitmap)
            forceRefresh()
            // The capture is posted 100 ms after the refresh, then queued on the render thread and
            // delivered on the main thread.
            postDelayed({
                renderView!!.runOnRenderThread {
                    scope.launch(Dispatchers.Main) {
                        finishBlock(renderView!!.engine.captureBitmap())
                    }

                }
            }, 100)
        }
    }
}
