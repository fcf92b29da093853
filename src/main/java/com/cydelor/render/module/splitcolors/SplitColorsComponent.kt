/*
 * Keeps the pictures, strengths, settings and masks given to setSourceData and turns them into
 * split-colour bitmaps with the companion's split function. getResult processes only the first
 * entry of each stored list, while handleSplitColorsWithoutUI splits a picture passed in directly
 * without reading the stored state. split builds each output pixel from the pixel itself and two
 * offset neighbours, then blends that back toward the original.
 */
package com.cydelor.render.module.splitcolors

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import com.calnonex.component.base.BitmapSourceHolder
import com.calnonex.component.base.EffectCallback
import com.calnonex.component.base.EffectConfig
import com.calnonex.component.base.component.splitcolors.ISplitColorsComponent
import com.cydelor.mediabridgelib.bean.Filter
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Splits a picture's colours apart: one colour channel is moved "spread" along the direction
 * "angle" (degrees), a second one the opposite way, the third stays; "color" picks the pair
 * (0: red forward and blue back, 1: green and red, 2: blue and green). A spread up to 1 is a
 * share of the picture's shorter side, a larger one is pixels. The strength mixes the split
 * picture over the original, and a "mask" limits it to the mask's opaque part.
 */
class SplitColorsComponent : ISplitColorsComponent {

    private var config: BitmapSourceHolder? = null
    private var callback: EffectCallback? = null
    /**
     * Parallel lists matched by index; getResult reads only index 0, falling back to strength 1,
     * no settings and no mask when an entry is missing.
     */
    private var sources: List<Bitmap> = emptyList()
    private var strengths: List<Float> = emptyList()
    private var effects: List<List<Pair<String, Any>>?> = emptyList()
    private var masks: List<Pair<String, Any>> = emptyList()

    override fun setEffectConfig(onePixelLayout: ViewGroup, needDecrypt: Boolean, bitmap: Bitmap?) {
        setEffectConfig(EffectConfig(onePixelLayout, needDecrypt, bitmap))
    }

    override fun setEffectConfig(holder: EffectConfig?) {
        config = holder
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestory() {
    }

    override fun saveEditResult() {
    }

    override fun getImageArea(): RectF? {
        // Prefers the first stored picture over the configured bitmap; with neither there is no
        // image area.
        val bitmap = sources.firstOrNull() ?: config?.sourceBitmap ?: return null
        return RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    }

    override fun cancelEdit() {
        // Drops only the pictures, so getResult does nothing until setSourceData runs again.
        sources = emptyList()
    }

    override fun clearRes() {
        config = null
        sources = emptyList()
        strengths = emptyList()
        effects = emptyList()
        masks = emptyList()
    }

    override fun setEffectCallback(effectCallback: EffectCallback?) {
        callback = effectCallback
    }

    /** The first picture of [setSourceData] split with its own settings. */
    override fun getResult(finishBlock: (Bitmap) -> Unit) {
        val source = sources.firstOrNull() ?: return
        finishBlock(
            split(source, strengths.firstOrNull() ?: 1f, effects.firstOrNull().orEmpty(), masks.firstOrNull()?.second as? Bitmap)
        )
    }

    override fun handleSplitColorsWithoutUI(
        filter: Filter,
        sourceBitmap: Bitmap,
        strength: Float,
        effectParam: List<Pair<String, Any>>,
        pair: Pair<String, Any>?,
        finishBlock: (Bitmap) -> Unit
    ) {
        // Only the pair's second value is used, and only when it is a Bitmap; otherwise the whole
        // picture is split.
        finishBlock(split(sourceBitmap, strength, effectParam, pair?.second as? Bitmap))
    }

    override fun setSourceData(
        bitmapList: List<Bitmap>,
        filterList: List<Any>,
        strengthList: List<Float>,
        effectList: List<List<Pair<String, Any>>?>,
        maskList: List<Pair<String, Any>>
    ) {
        sources = bitmapList
        strengths = strengthList
        effects = effectList
        masks = maskList
    }

    companion object {

        /**
         * Takes the first setting with this name: a FloatArray gives its first element (0 when
         * empty), a Number its float value, anything else or nothing gives 0, so a missing spread
         * means no shift.
         */
        private fun value(params: List<Pair<String, Any>>, name: String): Float {
            return when (val v = params.firstOrNull { it.first == name }?.second) {
                is FloatArray -> v.firstOrNull() ?: 0f
                is Number -> v.toFloat()
                else -> 0f
            }
        }

        fun split(source: Bitmap, strength: Float, params: List<Pair<String, Any>>, mask: Bitmap?): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            val spread = value(params, "spread")
            // Example: spread 0.1 on a 400x300 picture gives 0.1 * 300 = 30 pixels, while spread 5
            // gives 5 pixels.
            val distance = if (spread <= 1f) spread * min(w, h) else spread
            val radians = Math.toRadians(value(params, "angle").toDouble())
            // With angle 90 and distance 30, cos is about 0 and sin 1, so dx = 0 and dy = 30.
            val dx = (cos(radians) * distance).roundToInt()
            val dy = (sin(radians) * distance).roundToInt()
            // floorMod keeps any value in 0..2, e.g. -1 becomes 2 and 4 becomes 1.
            val pair = Math.floorMod(value(params, "color").roundToInt(), 3)
            // channel shifts: 16 red, 8 green, 0 blue
            val forward = intArrayOf(16, 8, 0)[pair]
            val back = intArrayOf(0, 16, 8)[pair]
            val maskPixels = mask?.let {
                val scaled = if (it.width == w && it.height == h) it else Bitmap.createScaledBitmap(it, w, h, true)
                IntArray(w * h).also { m -> scaled.getPixels(m, 0, w, 0, 0, w, h) }
            }
            val mix = strength.coerceIn(0f, 1f)
            val out = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val i = y * w + x
                    val p = pixels[i]
                    // The forward channel is read from dx,dy back, so its content moves by
                    // +dx,+dy, and the back channel the other way; clamped coordinates repeat the
                    // edge pixels instead of leaving the array.
                    val ahead = pixels[(y - dy).coerceIn(0, h - 1) * w + (x - dx).coerceIn(0, w - 1)]
                    val behind = pixels[(y + dy).coerceIn(0, h - 1) * w + (x + dx).coerceIn(0, w - 1)]
                    var splitPixel = p and (0xff shl forward).inv() and (0xff shl back).inv()
                    splitPixel = splitPixel or (ahead and (0xff shl forward)) or (behind and (0xff shl back))
                    // Weight stays in 0..1: the clamped strength times the mask's alpha as a share
                    // of 255, or the strength alone without a mask.
                    val weight = mix * (maskPixels?.let { (it[i] ushr 24) / 255f } ?: 1f)
                    var result = p and (0xff shl 24)
                    for (shift in intArrayOf(16, 8, 0)) {
                        val a = p shr shift and 0xff
                        val b = splitPixel shr shift and 0xff
                        // Each channel moves from a toward b, e.g. a 100, b 200, weight 0.5 gives
                        // 150; with a weight of at most 1 the value stays in 0..255.
                        result = result or ((a + (b - a) * weight).roundToInt() shl shift)
                    }
                    out[i] = result
                }
            }
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        }
    }
}
