package com.calnonex.component.blur

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.facesegment.FaceSegmentContainer
import com.cydelor.facesegment.FaceSegmentEngine
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.component.blur.IBlurCallback
import com.calnonex.component.base.component.blur.IBlurComponent
import com.calnonex.component.base.component.blur.IBlurConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction

/**
 * Blurs a picture outside a mask: where the mask is opaque the picture stays sharp, where it is
 * clear the picture is blurred (a box blur of the level's radius, three passes), and in between
 * the two are mixed by the mask's alpha. A layer's blur action (simulated portrait) first cuts
 * the figure out of the picture with the segmenter, into the mask it is handed, and blurs the
 * ground around it by the action's intensity.
 */
class BlurComponent : IBlurComponent {

    private var config: IBlurConfig? = null
    private var callback: IBlurCallback? = null
    private var image: Bitmap? = null
    private var mask: Bitmap? = null
    private var result: Bitmap? = null
    private var blurType = FaceSegmentView.BokehType.DISK
    private var level = 0

    override fun getComponentView(): FaceSegmentContainer? = null

    override fun setImage(bitmap: Bitmap) {
        image = bitmap
    }

    override fun setBlurCallback(callback: IBlurCallback?) {
        this.callback = callback
    }

    override fun setBlurConfig(config: IBlurConfig) {
        this.config = config
    }

    override fun getBlurWithoutUI(context: Context, action: IAction, maskBitmap: Bitmap, sourceBitmap: Bitmap, finishBlock: (Bitmap) -> Unit) {
        finishBlock(blurOutside(sourceBitmap, cutOutFigure(context, sourceBitmap, maskBitmap), (action.intensity ?: 0f).toInt()))
    }

    /**
     * Bokeh hands in the layer's cut-out mask. A blur edit hands in a copy of the picture itself
     * (opaque all over, so nothing would be blurred): the figure is then cut out into it first.
     */
    override fun getBlurWithoutUI(context: Context, bokenType: FaceSegmentView.BokehType, maskBitmap: Bitmap, sourceBitmap: Bitmap, level: Int, finishBlock: (Bitmap) -> Unit) {
        blurType = bokenType
        this.level = level
        val figure = if (hasClearPixel(maskBitmap)) maskBitmap else cutOutFigure(context, sourceBitmap, maskBitmap)
        mask = figure
        finishBlock(blurOutside(sourceBitmap, figure, level))
    }

    /** The figure's mask from the segmenter (the cloud's, else the local one), written into [buffer]. */
    private fun cutOutFigure(context: Context, source: Bitmap, buffer: Bitmap): Bitmap {
        val engine = FaceSegmentEngine(context.applicationContext)
        return try {
            engine.processDefault(source, buffer).bitmap ?: buffer
        } finally {
            engine.release()
        }
    }

    private fun hasClearPixel(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.any { it ushr 24 != 0xff }
    }

    override fun changeConfigForRubber(rubberPaintColor: Int) {
    }

    override fun showPaintSize(isShow: Boolean) {
    }

    override fun updateBlurEffect(blurType: FaceSegmentView.BokehType, level: Int) {
        this.blurType = blurType
        this.level = level
        val source = image ?: return
        result = blurOutside(source, mask ?: clearMask(source), level)
    }

    override fun updateRubberSize(rubberSize: Float) {
    }

    override fun getBlurResult(): Array<Bitmap> = result?.let { arrayOf(it) } ?: arrayOf()

    override fun saveBlurResult() {
        val source = image ?: return
        if (result == null) result = blurOutside(source, mask ?: clearMask(source), level)
    }

    override fun cancelBlurEdit() {
        result = null
    }

    override fun clearRes() {
        image = null
        mask = null
        result = null
    }

    private fun clearMask(source: Bitmap) = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)

    companion object {

        /** A new bitmap: [source] blurred by [level] pixels where [mask] is clear, kept where it is opaque. */
        fun blurOutside(source: Bitmap, mask: Bitmap, level: Int): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            val scaledMask = if (mask.width == w && mask.height == h) mask else Bitmap.createScaledBitmap(mask, w, h, true)
            val maskPixels = IntArray(w * h)
            scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h)
            val radius = level.coerceAtLeast(1)
            var blurred = pixels
            repeat(3) {
                blurred = boxBlur(blurred, w, h, radius, true)
                blurred = boxBlur(blurred, w, h, radius, false)
            }
            for (i in pixels.indices) {
                val a = maskPixels[i] ushr 24
                val sharp = pixels[i]
                val soft = blurred[i]
                var out = 0
                for (shift in intArrayOf(24, 16, 8, 0)) {
                    val c = ((sharp shr shift and 0xff) * a + (soft shr shift and 0xff) * (255 - a)) / 255
                    out = out or (c shl shift)
                }
                pixels[i] = out
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        }

        /** One pass of a running-sum box blur along rows (or columns), edges clamped. */
        private fun boxBlur(src: IntArray, w: Int, h: Int, radius: Int, rows: Boolean): IntArray {
            val dst = IntArray(src.size)
            val lines = if (rows) h else w
            val length = if (rows) w else h
            val sums = LongArray(4)
            val window = 2 * radius + 1
            for (line in 0 until lines) {
                fun at(i: Int) = src[if (rows) line * w + i.coerceIn(0, length - 1) else i.coerceIn(0, length - 1) * w + line]
                sums.fill(0)
                for (i in -radius..radius) add(sums, at(i), 1)
                for (i in 0 until length) {
                    var out = 0
                    for (c in 0 until 4) out = out or ((sums[c] / window).toInt() shl (24 - 8 * c))
                    dst[if (rows) line * w + i else i * w + line] = out
                    add(sums, at(i + radius + 1), 1)
                    add(sums, at(i - radius), -1)
                }
            }
            return dst
        }

        private fun add(sums: LongArray, pixel: Int, sign: Int) {
            for (c in 0 until 4) sums[c] += sign * ((pixel shr (24 - 8 * c)) and 0xff).toLong()
        }
    }
}
