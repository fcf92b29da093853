/*
 * Drives a neon effect on an offscreen EditRenderView placed inside a caller-supplied layout,
 * together with a BorderFrameView whose touch gestures position the effect. setEffectConfig builds
 * both views and registers the effects. setSourceData or handleNeonWithoutUI then push the filter
 * path, strength, matrix, mask, aspect ratio and texture into the shared EffectParam. getResult or
 * the headless path captures the rendered frame on the render thread and hands it to a callback on
 * the main thread. Border gestures flow through updateBorderAndMatrix into transformMatrix, which
 * later setSourceData calls reuse, and cancelEdit pauses, releases and clears everything.
 */
package com.cydelor.render.module.neon

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.param.EffectParam
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.Marker
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.neon.INeonCallback
import com.calnonex.component.base.component.neon.INeonComponent
import com.calnonex.component.base.edit.EditRenderView
import com.calnonex.component.base.view.BorderFrameView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.max

class NeonComponent : INeonComponent {

    /**
     * Recreated on every setupOnePixelView and null until a config with a layout is set; most
     * methods that use !! need it.
     */
    private var editView: EditRenderView? = null
    private var effectConfig: BitmapSourceHolder? = null
    private var borderFrame: BorderFrameView? = null
    private var effectParam: EffectParam? = null
    /**
     * Last "texture1" pair sent to the effect; new pairs are compared against it so that
     * pathChanged is raised and the blank source bitmap rebuilt only when the texture differs.
     */
    private var lastTexture: Pair<String, Any>? = null
    private var maskId = 0
    /**
     * Row-major 3x3 identity in the order Matrix.getValues uses; indexes 2 and 5 hold the X and Y
     * translation, which updateBorderAndMatrix stores as fractions.
     */
    private var transformMatrix = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
    private val oriMatrix = Matrix()
    private val tmpMatrix = Matrix()
    /**
     * Id from the first addEffect in setupEngineEffect; effectParam is this effect's parameter
     * object.
     */
    private var programId = 0
    /**
     * Main-thread scope used to hand captured bitmaps back from the render thread.
     */
    private val scope = MainScope()
    /**
     * Starts false, so the first border click turns touch editing on.
     */
    private var editing = false
    private var callback: INeonCallback? = null


    private fun deliverResult(finishBlock: ((Bitmap) -> Unit)) {
        // Called from a queued render event, so the capture runs on the render thread and only
        // finishBlock hops to the main thread.
        val bmp = editView!!.engine.captureBitmap()
        scope.launch {
            finishBlock(bmp)
        }
    }


    /**
     * Used by the headless path to run the capture as a render-queue event.
     */
    private fun queueResult(finishBlock: ((Bitmap) -> Unit)) {
        editView!!.queueRenderEvent {
            deliverResultWithoutUI(finishBlock)
        }
    }

    private fun deliverResultWithoutUI(finishBlock: ((Bitmap) -> Unit)) {
        val bmp = editView!!.engine.captureBitmap()
        scope.launch {
            finishBlock(bmp)
        }
    }


    /**
     * Inside run, onePixelView and sourceBitmap are the config's own properties.
     */
    private fun setupOnePixelView() {
        effectConfig?.run {
            if (onePixelView != null) {
                // The old views are only dropped from these fields here; setEffectConfig removes
                // them from their layout.
                editView = null
                borderFrame = null

                editView = EditRenderView(onePixelView?.context!!)
                val rlp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Index 0 keeps the render view beneath the border frame, which is added
                // afterwards.
                onePixelView?.addView(editView, 0, rlp)
                // mask effect is created disabled
                maskId = editView!!.engine.addEffect(8192, -1)
                editView!!.engine.setEnabled(maskId,false)
                editView!!.requestRender()
                if (sourceBitmap != null) {
                    editView!!.setSrcBitmap(sourceBitmap!!)
                }
                setupEngineEffect()
                // borderFrame was cleared above, so this branch always runs and builds a fresh
                // frame.
                if (borderFrame == null) {
                    borderFrame = BorderFrameView(onePixelView!!.context)
                    val rlp2 = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    borderFrame?.setOnClickListener { onBorderClick(it) }
                    onePixelView?.addView(borderFrame, rlp2)
                    // Stays hidden until setSourceData first shows it.
                    borderFrame!!.visibility = View.GONE
                    borderFrame!!.touchHandler!!.setTouchModes(true, true)
                    borderFrame!!.touchHandler!!.setTransformModes(true, true, false)
                    borderFrame!!.touchHandler!!.setBoundsEnabled(false)
                    // Every gesture recomputes the border rectangle and the effect matrix.
                    borderFrame!!.touchHandler!!.setTransformListener { mat ->
                        updateBorderAndMatrix(this, mat)
                    }
                }
            }
            // Fires whenever a config is present, even when it has no layout and no views were
            // built.
            callback?.conditionReady()
        }

    }

    /**
     * Fits the border to the source bitmap's aspect ratio and stores the inverted,
     * normalized touch matrix that is passed to the effect as "mat".
     */
    private fun updateBorderAndMatrix(cfg: BitmapSourceHolder, mat: Matrix) {
        // Without a source bitmap there is no aspect ratio, so gestures leave the matrix
        // unchanged.
        if (cfg.sourceBitmap == null) {
            return
        }
        var leftOffset = 0f
        var topOffset = 0f
        val ratio = cfg.sourceBitmap!!.width.toFloat() / (cfg.sourceBitmap!!.height * 1.0f)
        val borderHeight: Float
        val borderWidth: Float
        // Landscape: the border is widened to height*ratio and centred horizontally; a 2000x1000
        // bitmap (ratio 2) in a 600x400 view gives width 800, leftOffset 100 and rect (-100, 0,
        // 700, 400).
        if (ratio > 1.0f) {
            borderHeight = borderFrame!!.borderView!!.height.toFloat()
            borderWidth = borderFrame!!.borderView!!.height * ratio

            leftOffset = (borderFrame!!.borderView!!.height * ratio - borderFrame!!.borderView!!.width) / 2
            borderFrame!!.borderView!!.setBorderRect(RectF(-1 * leftOffset, 0f, leftOffset + borderFrame!!.borderView!!.width, borderFrame!!.borderView!!.height.toFloat()))

        } else if (ratio == 1.0f) {
            borderHeight = borderFrame!!.borderView!!.width.toFloat() * 4 / 3.0f
            borderWidth = borderFrame!!.borderView!!.width.toFloat()
            leftOffset = (borderHeight - borderWidth) / 2.0f

            topOffset = -(borderFrame!!.borderView!!.height - borderHeight) / 2
            borderFrame!!.borderView!!.setBorderRect(RectF(-1 * leftOffset, -1 * topOffset, leftOffset + borderWidth, topOffset+borderFrame!!.borderView!!.height))
        } else {
            borderHeight = borderFrame!!.borderView!!.height.toFloat()
            borderWidth = borderFrame!!.borderView!!.width.toFloat()
            topOffset = (borderWidth / ratio - borderHeight) / 2.0f
            borderFrame!!.borderView!!.setBorderRect(
                RectF(
                    0f,
                    -1 * topOffset,
                    borderWidth,
                    borderHeight.plus(topOffset)
                )
            )
        }
        // Wrapping the gesture matrix in opposite translations expresses it relative to the border
        // rect's origin rather than the view's, and the inverse maps output positions back into
        // texture space.
        val newMat = Matrix(mat)
        newMat.preTranslate(-leftOffset, -topOffset)
        newMat.postTranslate(leftOffset, topOffset)
        val inv = Matrix()
        newMat.invert(inv)
        inv.getValues(transformMatrix)
        // Translations are divided by the border extent to become fractions. The portrait branch
        // divides Y by the width and then multiplies it by ratio, which equals dividing by
        // width/ratio, the full border height.
        if (ratio > 1.0f) {
            transformMatrix[2] = transformMatrix[2] / borderWidth
            transformMatrix[5] = transformMatrix[5] / borderHeight
        } else if (ratio == 1.0f) {
            transformMatrix[2] = transformMatrix[2] / borderHeight
            transformMatrix[5] = transformMatrix[5] / borderHeight
        } else {
            transformMatrix[2] = transformMatrix[2] / borderWidth
            transformMatrix[5] = transformMatrix[5] / borderWidth
            transformMatrix[5] = transformMatrix[5] * ratio
        }
        // The border view draws with the raw gesture matrix, while the effect gets the inverted,
        // normalized copy.
        borderFrame!!.borderView!!.setMatrix(mat)
        // Replaces the whole params map with only "mat".
        effectParam?.params = mapOf(
            Pair("mat", transformMatrix)
        )
        editView?.run {
            engine?.removeEffect(programId)
        }
        editView?.run {
            requestRender()
            // Reached only when editView exists.
            callback?.finishHandleEffect()
        }
    }

    private fun onBorderClick(view: View) {
        toggleEditMode()

    }

    /**
     * Registers two effects but keeps only the first id; that effect's parameter object is the one
     * every later call mutates.
     */
    private fun setupEngineEffect() {
        editView?.run {
            programId =
                engine.addEffect(4096, 0)
            engine.addEffect(4096, 9)
            effectParam =
                engine.getParam(programId) as EffectParam?
            effectConfig?.let { cfg ->
                effectParam?.needDecrypt = cfg.needDecrypt
            }
            engine.resetState()
        }
    }

    private fun toggleEditMode() {
        editing = !editing
        borderFrame?.let {
            it.touchHandler!!.setTouchModes(editing, editing)
            it.borderView?.run {
                // INVISIBLE rather than GONE keeps the border view laid out, so its width and
                // height stay available to updateBorderAndMatrix.
                setVisibility(if (editing) View.VISIBLE else View.INVISIBLE)
            }
        }

    }

    /**
     * Returns the live array; clearRes swaps in a new identity array, so holders of the old
     * reference stop seeing updates.
     */
    fun getTransformMatrix() = transformMatrix

    override fun cancelEdit() {
        // The callback is read before clearRes nulls it, so cancelListener still fires after
        // teardown.
        val cb = callback
        onPause()
        onDestory()
        clearRes()
        cb?.cancelListener()
    }

    /**
     * Leaves the views and effectConfig in place; only per-session state goes back to defaults.
     */
    override fun clearRes() {
        callback = null
        effectParam = null
        lastTexture = null
        transformMatrix = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
    }

    override fun getBmpPool(): BitmapPool {
        return super.getBmpPool()
    }

    /**
     * The capture is queued on the render queue, and finishBlock receives the bitmap on the main
     * thread.
     */
    override fun getResult(finishBlock: (Bitmap) -> Unit) {
        editView!!.queueRenderEvent {
            deliverResult(finishBlock)
        }
    }

    /**
     * Width over height of the 3:4 blank source bitmaps built in the source-data methods.
     */
    override fun getTemplateRatio(): Float {
        return 0.75f
    }

    /**
     * Headless counterpart of setSourceData: it uses the caller's mat instead of transformMatrix
     * and does not touch borderFrame. It also sets pathChanged false after the mask step and
     * delivers a captured bitmap instead of calling finishHandleEffect.
     */
    override fun handleNeonWithoutUI(filter: Filter,
                                     texture: Bitmap,
                                     strength: Float,
                                     mat: FloatArray,
                                     bgMask: Bitmap?,
                                     finishBlock: ((Bitmap) -> Unit)) {
        val mask: Pair<String, Bitmap>? = if (bgMask != null) {
            Pair("mask", bgMask)
        } else {
            null
        }
        // resRatio is width over height; a 1200x800 texture gives 1.5.
        val resRatio = texture.width / (texture.height * 1.0f)
        val resRatioPair: Pair<String, FloatArray> = Pair("resRatio", floatArrayOf(resRatio))
        val pair = Pair("texture1", texture)
        val matPair: Pair<String, FloatArray> = Pair("mat", mat)
        // pathChanged is true only when the filter path differs from the previous one.
        effectParam?.run {
            pathChanged = filterPath != filter.path
            filterPath = filter.path
            this.strength = strength
            // Each step replaces params with a single-entry map, in the order mat, mask, resRatio,
            // texture, and each step is followed by removeEffect(programId).
            params = mapOf(
                matPair
            )
        }
        editView?.run {
            engine?.removeEffect(programId)
        }
        if (mask != null) {
            effectParam?.run {
                this.params = mapOf(mask)
                pathChanged = false
            }
            editView?.run {
                engine?.removeEffect(programId)
            }
        }
        effectParam?.run {
            params = mapOf(resRatioPair)
            pathChanged = false
        }
        editView?.run {
            engine?.removeEffect(programId)
        }
        effectParam?.run {
            params = mapOf(
                pair
            )
            // Raised only when the texture pair differs from the stored one.
            pathChanged = pair != lastTexture
        }

        editView?.run {
            engine?.removeEffect(programId)
        }


        // A new texture gets a blank ARGB_8888 source sized from its longer side at 3:4; a
        // 1200x800 texture makes a 900x1200 bitmap.
        if (lastTexture != pair && pair.second != null) {
            lastTexture = pair
            val need = max(pair.second.width, (lastTexture!!.second as Bitmap).height)
            val bgBmp = Bitmap.createBitmap(
                (need * 0.75f).toInt(),
                need,
                Bitmap.Config.ARGB_8888
            )
            editView?.setSrcBitmap(bgBmp)
        }

        editView?.run {
            requestRender()
            // finishBlock gets its bitmap only after this 100 ms delay plus the queued render
            // event.
            this.postDelayed({
                queueResult(finishBlock)
            },100)
        }
    }

    override fun onDestory() {
        editView?.run { release() }
    }

    override fun onPause() {
        editView?.run { pauseRender() }
    }

    override fun onResume() {
        editView?.run { resumeRender() }
    }

    override fun saveEditResult() {
    }

    override fun setBmpPool(bmpPool: BitmapPool?) {
        super.setBmpPool(bmpPool)
    }

    override fun setBorderColor(color: Int) {
        borderFrame?.setBorderColor(color)
    }

    override fun setEffectCallback(callback: Marker?) {
        // Any Marker that is not an INeonCallback clears the callback.
        this.callback = callback as? INeonCallback
    }

    /**
     * Wraps the arguments in a NeonEffectConfig and goes through the holder overload.
     */
    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?) {
        setEffectConfig(NeonEffectConfig(onePixelLayout, needDecrypt, bitmap))
    }

    override fun setEffectConfig(cfg: BitmapSourceHolder?) {
        // Views from the previous config are removed from its layout before the new config builds
        // its own.
        effectConfig?.run {
            onePixelView?.removeAllViews()
            onePixelView = null
            effectConfig = null
        }
        effectConfig = cfg
        setupOnePixelView()
    }

    /**
     * Swaps the displayed source and resets engine state; the effect params are left untouched.
     */
    override fun setShowBmp(resource: Bitmap) {
        editView?.setSrcBitmap(resource)
        editView?.run {
            engine?.resetState()
        }
    }

    override fun setSourceData(filter: Filter,
                               texture: Bitmap,
                               strength: Float,
                               bgMask: Bitmap?) {
        // Requires a prior setEffectConfig with a layout, because borderFrame is dereferenced with
        // !!. The first call makes the border visible.
        if (borderFrame!!.visibility == View.GONE) {
            borderFrame!!.visibility = View.VISIBLE
        }
        val mask: Pair<String, Bitmap>? = if (bgMask != null) {
            Pair("mask", bgMask)
        } else {
            null
        }
        val resRatio = texture.width / (texture.height * 1.0f)
        val resRatioPair: Pair<String, FloatArray> = Pair("resRatio", floatArrayOf(resRatio))
        val pair = Pair("texture1", texture)
        effectParam?.run {
            pathChanged = filterPath != filter.path
            filterPath = filter.path
            this.strength = strength
            // Uses transformMatrix as last set by border gestures, which is the identity before
            // any gesture.
            params = mapOf(
                Pair("mat", transformMatrix)
            )
        }
        editView?.run {
            engine?.removeEffect(programId)
        }
        if (mask != null) {
            effectParam?.run {
                this.params = mapOf(mask)
                // Unlike the headless path, the mask step sets pathChanged true; the resRatio step
                // below sets it back to false.
                pathChanged = true
            }
            editView?.run {
                engine?.removeEffect(programId)
            }
        }
        effectParam?.run {
            params = mapOf(resRatioPair)
            pathChanged = false
        }
        editView?.run {
            engine?.removeEffect(programId)
        }
        effectParam?.run {
            params = mapOf(
                pair
            )
            pathChanged = pair != lastTexture
        }

        editView?.run {
            engine?.removeEffect(programId)
        }


        // Same 3:4 blank source rebuild as in the headless path.
        if (lastTexture != pair && pair.second != null) {
            lastTexture = pair
            val need = max(pair.second.width, (lastTexture!!.second as Bitmap).height)
            val bgBmp = Bitmap.createBitmap(
                (need * 0.75f).toInt(),
                need,
                Bitmap.Config.ARGB_8888
            )

            editView?.setSrcBitmap(bgBmp)
        }

        editView?.run {
            requestRender()
            // Signals the callback once the render request is issued; no bitmap is captured here.
            callback?.finishHandleEffect()
        }
    }


}
