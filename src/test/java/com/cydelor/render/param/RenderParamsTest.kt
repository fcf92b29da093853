/*
 * Checks the effect parameter's change flags and how it converts extra values, then drives a real
 * render engine with a grey NV21 source and an effect whose parameter object is fetched by its id.
 * Captured pixels show whether the colour table was applied. Order matters in the engine tests:
 * the provider, source and size are set before the effect is added, and each parameter change
 * shows only after the next flush.
 */
package com.cydelor.render.param

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.cydelor.render.engine.EngineFactory
import com.cydelor.render.provider.impl.ResourceProvider
import com.cydelor.render.source.ResSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RenderParamsTest {

    @Test
    fun effectParamReloadsOnlyWhenItsResourceChanged() {
        val param = EffectParam()
        // Cleared first so the assertions below see only what the two change setters do: a false
        // resource change leaves the flag down, and a true path change raises it.
        param.dirty = false
        param.setResChanged(false)
        assertFalse(param.dirty)
        param.setPathChanged(true)
        assertTrue(param.dirty)
        param.setFilterPath("filters/warm")
        assertEquals("filters/warm", param.path)
        assertFalse(param.isEmpty)
    }

    @Test
    fun extraValuesReachTheEffectAsArraysAndNullsAreLeftOut() {
        val param = EffectParam()
        assertFalse(param.takeExtraRes())
        // One float, one float array and a null: takeExtraRes wraps the lone float in a
        // one-element array, keeps the array as it is, and leaves out the null key.
        param.params = hashMapOf<String, Any?>("resRatio" to 0.5f, "mat" to floatArrayOf(1f, 2f), "mask" to null)
        assertTrue(param.takeExtraRes())
        assertArrayEquals(floatArrayOf(0.5f), param.extraRes["resRatio"] as FloatArray, 0f)
        assertArrayEquals(floatArrayOf(1f, 2f), param.extraRes["mat"] as FloatArray, 0f)
        assertFalse(param.extraRes.containsKey("mask"))
    }

    /** A 512x512 colour table whose every cell is pure red. */
    private fun redLut(dir: File): String {
        val lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        lut.eraseColor(Color.RED)
        val file = File(dir, "lut.png")
        file.outputStream().use { lut.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** NV21 of a mid-grey picture. */
    private fun greySource(width: Int, height: Int): ResSource {
        val source = ResSource(ResSource.TYPE_NV21)
        source.size.set(width, height)
        // NV21 holds width*height luma bytes, then half as many interleaved chroma bytes. For 8x6
        // that is 48 bytes of 126 and 24 of 128, the neutral chroma value, so every pixel is grey.
        source.data = ByteArray(width * height * 3 / 2) { i -> if (i < width * height) 126.toByte() else 128.toByte() }
        source.updateFlag = 1
        return source
    }

    @Test
    fun filterAppliesItsTableAtItsStrengthAndAnEmptyOneIsSkipped() {
        val context = RuntimeEnvironment.getApplication()
        val engine = EngineFactory.create(context)
        engine.setResProvider(ResourceProvider(context))
        engine.setSource(greySource(8, 6))
        engine.setSize(8, 6)
        val id = engine.addEffect(4096, 0)
        val filter = engine.getParam<EffectParam>(id)
        assertTrue(filter.isEmpty)

        // With the effect still empty, the flush leaves the picture grey; equal red and green mark
        // the pixel as grey.
        engine.flush()
        val untouched = engine.captureBitmap()
        assertEquals(Point(8, 6), Point(untouched.width, untouched.height))
        val grey = untouched.getPixel(3, 3)
        assertEquals(Color.red(grey), Color.green(grey))

        filter.path = redLut(context.cacheDir)
        filter.strength = 1f
        engine.flush()
        assertEquals(Color.RED, engine.captureBitmap().getPixel(3, 3))

        // Dirty is raised along with the strength change before the flush. At strength 0 the
        // captured pixel must equal the untouched grey exactly.
        filter.strength = 0f
        filter.dirty = true
        engine.flush()
        assertEquals(grey, engine.captureBitmap().getPixel(3, 3))
    }

    @Test
    fun captureBeforeAnyRenderGivesNothing() {
        val engine = EngineFactory.create(RuntimeEnvironment.getApplication())
        // No source, size or effect was set, and the capture after the flush is null.
        engine.flush()
        assertNull(engine.captureBitmap())
    }
}
