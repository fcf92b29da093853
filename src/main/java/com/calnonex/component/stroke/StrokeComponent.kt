/*
 * Draws a stroke around the outline of a mask bitmap and hands back the stroked image. The
 * component keeps one config, a cached paint and the last result; each setter changes the config,
 * clears the paint where needed and calls launchStrokeEffect, which queues a background job that
 * redraws through drawMaskStroke and notifies the callback on the main thread. The two
 * getStrokeWithoutUI variants draw once without touching that state, either from a config built
 * from edit parameters or from an Outline read as JSON and drawn by drawOutlineStroke. Both
 * drawing paths ask FaceSegmentEngine for contours at a given range and trace them as paths onto a
 * new ARGB_8888 bitmap the size of the source. clearRes drops the state and recycles the mask.
 */
package com.calnonex.component.stroke

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.Shader

import com.google.gson.Gson
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import com.calnonex.component.base.component.stroke.IStrokeCallback
import com.calnonex.component.base.component.stroke.IStrokeComponent
import com.calnonex.component.base.component.stroke.IStrokeConfig
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils

import java.io.IOException

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StrokeComponent : IStrokeComponent {
    /**
     * Current stroke settings; the setters mutate this object in place and do nothing while it is
     * null.
     */
    private var config: IStrokeConfig? = null
    /**
     * Paint cached for config; null means drawMaskStroke builds a new one on the next redraw.
     */
    private var paint: Paint? = null
    /**
     * Output of the latest finished stroke job, returned by getStrokeResult; null before the first
     * job completes or after clearRes.
     */
    private var resultBitmap: Bitmap? = null
    private var callback: IStrokeCallback? = null
    /**
     * Most recent job, kept so the next job can join it and clearRes can tell whether drawing is
     * still running.
     */
    private var strokeJob: Job? = null
    /**
     * Distance of the stroke from the mask edge when the config gives none: S01 hugs the edge with
     * 0, and every other type, including S02 and S03, uses 20.
     */
    private fun defaultOutWidth(strokeType: StrokeType): Float {
        return when (strokeType) {
            StrokeType.S01 -> 0f
            StrokeType.S02 -> 20f
            StrokeType.S03 -> 20f
            else -> 20f
        }
    }

    /**
     * Builds a round-capped, round-joined stroke paint, adds dashes for S03, and takes either a
     * repeating texture shader or a plain colour. The width is divided by scale last, so width 10
     * at scale 2 gives a 5 px stroke.
     */
    private fun createStrokePaint(strokeConfig: IStrokeConfig): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = strokeConfig.strokeWidth
        }
        if (strokeConfig.strokeType == StrokeType.S03) {
            // The dash gap is taken from the unscaled width: width 8 gives 30 px dashes with 20 px
            // gaps.
            paint.pathEffect = DashPathEffect(floatArrayOf(30f, strokeConfig.strokeWidth * 2.5f), 0f)
        }
        strokeConfig.strokeTexture.let {
            if (it == null) {
                // With no texture the colour must be set; drawMaskStroke fills in white before it
                // calls this.
                paint.color = strokeConfig.strokeColor!!
            } else {
                paint.shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }
        }
        paint.strokeWidth = paint.strokeWidth / strokeConfig.scale
        return paint
    }

    private fun drawMaskStroke(strokeConfig: IStrokeConfig?): Bitmap? {
        if (null == strokeConfig) return null
        // Without an explicit outWidth, the default for the current type is used on each redraw.
        val outWidth = strokeConfig.outWidth ?: defaultOutWidth(strokeConfig.strokeType!!)
        // The stroke is centred that far out, so its inner half does not cover the mask. With
        // outWidth 20 and strokeWidth 15 the half width truncates to 7 and the range is 27, passed
        // on as an int.
        val range = outWidth + (strokeConfig.strokeWidth / 2).toInt().toFloat()
        val line = FaceSegmentEngine.getOutline(strokeConfig.maskBitmap, range.toInt())
        // No contour at this range means no bitmap at all, rather than an empty one.
        if (null == line || null == line.point || line.point.isEmpty()) return null

        if (strokeConfig.strokeColor == null) {
            // Writing the default into the config makes later redraws and new paints keep white.
            strokeConfig.strokeColor = Color.WHITE
        }
        val strokeBitmap =
            Bitmap.createBitmap(strokeConfig.maskBitmap!!.width, strokeConfig.maskBitmap!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(strokeBitmap)
        // The cached paint is reused until a setter that changes colour, texture, width or type
        // clears it. A paint passed to strokeWithNewPaint stays in use until then. Any other config
        // gets its own paint.
        val paint = if (strokeConfig === config) this.paint ?: createStrokePaint(strokeConfig).also { this.paint = it }
        else createStrokePaint(strokeConfig)
        // Each contour is a flat array of alternating x and y values, traced as its own path.
        for (i in line.point.indices) {
            val contour = line.point[i]
            if (null != contour && contour.isNotEmpty()) {
                val path = Path().apply { moveTo(contour[0], contour[1]) }
                // Stepping by two with the j + 1 check drops a trailing unpaired value.
                for (j in contour.indices step 2) {
                    if (j + 1 < contour.size) {
                        val y = contour[j + 1]
                        val x = contour[j]
                        // points too close to the bitmap edge break the path instead of being joined
                        if (contour[j + 1] + strokeConfig.strokeWidth < strokeBitmap.height &&
                            contour[j + 1] - strokeConfig.strokeWidth > 0 &&
                            contour[j] + strokeConfig.strokeWidth < strokeBitmap.width &&
                            contour[j] - strokeConfig.strokeWidth > 0
                        ) {
                            path.lineTo(x, y)
                        } else {
                            path.moveTo(x, y)
                        }
                    }
                }
                canvas.drawPath(path, paint)
            }
        }
        return strokeBitmap
    }

    /**
     * Only lineMode 0 draws; mode 1 and any other mode return null. Each lineInfo becomes a
     * separate ring at its own distance, all drawn onto one bitmap.
     */
    private fun drawOutlineStroke(inputBitmap: Bitmap, outline: Outline, bundlePath: String, context: Context): Bitmap? {
        if (outline.lineMode == 1) return null
        if (outline.lineMode == 0) {
            val strokeBitmap = Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(strokeBitmap)
            for (index in outline.lineInfos.indices) {
                val lineInfo = outline.lineInfos[index]
                // For lineWidth 5 the width is 13, and with distance 10 the range is 10 + 6.5 =
                // 16.5, which rounds to 17.
                val resultLineWidth = 2 * lineInfo.lineWidth * 1.3f
                val line = FaceSegmentEngine.getOutline(
                    inputBitmap,
                    (outline.distances[index] + resultLineWidth / 2).roundToInt()
                )
                // A ring with no contours is skipped, so the others are still drawn.
                if (null == line || null == line.point || line.point.isEmpty()) continue
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = resultLineWidth
                }
                // lineType 1 gives plain dashes, lineType 2 gives circles of radius dottedWidth
                // placed every dottedWidth + 2 * dottedDistance along the path, and any other type
                // gives a solid line.
                if (lineInfo.lineType == 1) {
                    paint.pathEffect = DashPathEffect(floatArrayOf(lineInfo.dottedWidth, lineInfo.dottedDistance), 0f)
                } else if (lineInfo.lineType == 2) {
                    val path = Path().apply {
                        addCircle(0f, 0f, lineInfo.dottedWidth, Path.Direction.CCW)
                    }
                    paint.pathEffect = PathDashPathEffect(
                        path,
                        lineInfo.dottedWidth + 2 * lineInfo.dottedDistance,
                        0f, PathDashPathEffect.Style.ROTATE
                    )
                }
                // A gradient wins over graffiti and a flat colour. It runs diagonally from the
                // top-left to the bottom-right corner of the canvas.
                if (lineInfo.gradient) {
                    val colors = lineInfo.gradientColos.map { Color.parseColor(it) }
                    // Stops are spread evenly, so three colours sit at 0, 0.5 and 1; coerceAtLeast
                    // keeps a single colour from dividing by zero.
                    val positions = MutableList(colors.size) { it.toFloat() / (colors.size - 1).coerceAtLeast(1) }
                    val shader = LinearGradient(
                        0f,
                        0f,
                        canvas.width.toFloat(),
                        canvas.height.toFloat(),
                        colors.toIntArray(),
                        positions.toFloatArray(),
                        Shader.TileMode.REPEAT
                    )
                    paint.shader = shader
                } else if (lineInfo.isGraffic) {
                    // A bundle path beginning with local/ is read from the app assets, any other
                    // through BitmapUtils. If the path is empty or decoding gives null, the paint
                    // keeps its default black colour.
                    if (bundlePath.isNotEmpty()) {
                        val filesBitmap =
                            if (bundlePath.startsWith("local/")) BitmapFactory.decodeStream(context.assets.open("$bundlePath/outline/${lineInfo.graffitPath}"))
                            else BitmapUtils.decodeBitmap(context, "${bundlePath}/outline/${lineInfo.graffitPath}", true)
                        filesBitmap?.let {
                            paint.shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        }
                    }
                } else {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, which ends the drawing.
                    paint.color = Color.parseColor(lineInfo.lineColor)
                }
                for (i in line.point.indices) {
                    val contour = line.point[i]
                    if (null != contour && contour.isNotEmpty()) {
                        val path = Path().apply { moveTo(contour[0], contour[1]) }
                        for (j in contour.indices step 2) {
                            if (j + 1 < contour.size) {
                                val y = contour[j + 1]
                                val x = contour[j]
                                // The edge margin here is the full line width, not half of it.
                                if (contour[j + 1] + resultLineWidth < strokeBitmap.height &&
                                    contour[j + 1] - resultLineWidth > 0 &&
                                    contour[j] + resultLineWidth < strokeBitmap.width &&
                                    contour[j] - resultLineWidth > 0
                                ) {
                                    path.lineTo(x, y)
                                } else {
                                    path.moveTo(x, y)
                                }
                            }
                        }
                        canvas.drawPath(path, paint)
                    }
                }
            }
            return strokeBitmap
        }
        return null
    }

    /**
     * startHandleEffect runs on the calling thread at once, and finishHandleEffect runs on the
     * main thread after the redraw.
     */
    private fun launchStrokeEffect() {
        callback?.startHandleEffect()
        // Each call starts its own job, which waits for the previous one, so resultBitmap ends with
        // the latest request.
        val previousJob = strokeJob
        strokeJob = CoroutineScope(Dispatchers.IO).launch {
            previousJob?.join()
            // config is read when the job runs, not when it was queued, so a job left waiting
            // behind an earlier one draws the newest settings. If clearRes has nulled config by
            // then, the result is null.
            resultBitmap = async { drawMaskStroke(config) }.await()
            withContext(Dispatchers.Main) {
                callback?.finishHandleEffect()
            }
        }
    }

    override fun setStrokeCallback(callback: IStrokeCallback?) {
        this.callback = callback
    }

    override fun setStrokeConfig(config: IStrokeConfig) {
        this.config = config
        // A new config invalidates the cached paint, including one set through strokeWithNewPaint.
        this.paint = null
        launchStrokeEffect()
    }

    override fun getStrokeResult(): Bitmap? = resultBitmap

    /**
     * Reads the Outline JSON at rootPath/outlinePath, draws it and passes the bitmap to
     * finishBlock on the main thread. finishBlock gets null when parsing yields no outline or the
     * drawing produces nothing. The application context is used so the background work does not
     * hold the passed context.
     */
    override fun getStrokeWithoutUI(
        maskBitmap: Bitmap,
        context: Context,
        rootPath: String,
        outlinePath: String,
        finishBlock: (Bitmap?) -> Unit
    ) {
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val outline = async(Dispatchers.IO) {
                val outlineJsonStr =
                    FileUtils.readFileContent(appContext, "${rootPath}/${outlinePath}", true)
                return@async Gson().fromJson(outlineJsonStr, Outline::class.java)
            }.await()
            val resultBitmap = async(Dispatchers.Default) {
                outline?.let { drawOutlineStroke(maskBitmap, it, rootPath, appContext) }
            }.await()
            withContext(Dispatchers.Main) {
                finishBlock.invoke(resultBitmap)
            }
        }
    }

    override fun setBmpPool(BmpPool: BitmapPool?) {
        super.setBmpPool(BmpPool)
    }

    /**
     * Uses the mask stroke when there is no outline path or the type is anything but DEFAULT.
     * Otherwise it draws the outline file, with rootPath passed as the bundle path for graffiti
     * textures.
     */
    override fun getStrokeWithoutUI(strokeEditParam: StrokeEditParam, finishBlock: (Bitmap?) -> Unit) {
        val finalPath = strokeEditParam.outlinePath
        if (finalPath.isNullOrEmpty() || strokeEditParam.strokeType != StrokeType.DEFAULT) {
            // This config is separate from the component's own, so drawMaskStroke builds a fresh
            // paint for it and the cached paint is left alone.
            val config = StrokeConfig.StrokeConfigBuilder(strokeEditParam.inputBitmap)
                .setScale(strokeEditParam.scale)
                .setStrokeWidth(strokeEditParam.strokeWidth)
                .setStrokeColor(strokeEditParam.strokeColor)
                .setStrokeTexture(strokeEditParam.strokeTexture)
                .setStrokeType(strokeEditParam.strokeType)
                .build()
            CoroutineScope(Dispatchers.IO).launch {
                val resultBitmap = async(Dispatchers.Default) {
                    drawMaskStroke(config)
                }
                withContext(Dispatchers.Main) {
                    finishBlock.invoke(resultBitmap.await())
                }
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val appContext = strokeEditParam.context
                val rootPath = strokeEditParam.rootPath
                val outline = async(Dispatchers.IO) {
                    val outlineJsonStr =
                        FileUtils.readFileContent(
                            appContext,
                            "${rootPath}/${finalPath}".replace("//", "/"),
                            true
                        )
                    return@async Gson().fromJson(outlineJsonStr, Outline::class.java)
                }.await()
                var resultBitmap: Bitmap? = null
                outline?.apply {
                    resultBitmap = async(Dispatchers.Default) {
                        drawOutlineStroke(strokeEditParam.inputBitmap, this@apply, rootPath, appContext)
                    }.await()
                }
                withContext(Dispatchers.Main) {
                    finishBlock.invoke(resultBitmap)
                }
            }
        }
    }

    /**
     * AssetManager.open throws IOException for a missing asset before any state changes.
     */
    @Throws(IOException::class)
    override fun strokeWithTexture(context: Context, texturePath: String) {
        val bitmap = BitmapFactory.decodeStream(context.assets.open(texturePath))
        strokeWithTexture(bitmap)
    }

    /**
     * Has no effect while config is null; otherwise the texture replaces the flat colour in the
     * next paint.
     */
    override fun strokeWithTexture(texture: Bitmap) {
        config?.apply {
            this.strokeTexture = texture
            this@StrokeComponent.paint = null
            launchStrokeEffect()
        }
    }

    override fun strokeWithNewColor(color: Int) {
        config?.apply {
            this.strokeColor = color
            this@StrokeComponent.paint = null
            launchStrokeEffect()
        }
    }

    /**
     * Works even when config is null, but then the job draws nothing. Width, dashes and colour
     * come from the given paint, not the config.
     */
    override fun strokeWithNewPaint(paint: Paint) {
        this.paint = paint
        launchStrokeEffect()
    }

    /**
     * The cached paint is kept, because nothing in it depends on the mask.
     */
    override fun strokeWithNewMask(maskBitmap: Bitmap) {
        config?.apply {
            this.maskBitmap = maskBitmap
            launchStrokeEffect()
        }
    }

    override fun strokeWithNewStrokeWidth(strokeWith: Float) {
        config?.apply {
            this.strokeWidth = strokeWith
            this@StrokeComponent.paint = null
            launchStrokeEffect()
        }
    }

    override fun strokeWithNewType(strokeType: StrokeType) {
        config?.apply {
            this.strokeType = strokeType
            this@StrokeComponent.paint = null
            launchStrokeEffect()
        }
    }

    override fun clearRes() {
        // The mask bitmap is recycled here, or once the running stroke job ends. After config is
        // cleared, the strokeWith* setters do
        // nothing until setStrokeConfig is called again.
        paint = null
        resultBitmap = null
        config?.apply {
            // The mask and job are copied into locals, so the completion handler recycles the mask
            // that was current at this call even after config is set to null.
            val mask = maskBitmap
            val job = strokeJob
            if (job != null && job.isActive) {
                job.invokeOnCompletion { BitmapUtils.recycleBitmap(mask) }
            } else {
                BitmapUtils.recycleBitmap(mask)
            }
        }
        config = null
    }
}
