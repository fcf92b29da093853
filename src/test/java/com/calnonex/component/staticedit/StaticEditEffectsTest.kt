package com.calnonex.component.staticedit

import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import android.widget.FrameLayout
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.sticker.StickerType
import com.calnonex.sticker.component.StickerConfig
import com.calnonex.text.component.widget.DynamicTextView
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import videomaker.music.mv.AppHost

/** The effect components a template's layer actions run on a photo layer: blur, split colours, text, sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StaticEditEffectsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A template of the given layers, with a made photo on its media layers: a red figure on a white ground. */
    private fun template(vararg layers: String) = StaticEditTemplate.load(*layers, ground = Color.WHITE)

    private fun mediaLayer(id: String, actions: String) = StaticEditTemplate.mediaLayer(id, actions)

    /** Runs the template's layer actions as the auto-effect job does; each layer's results. */
    private fun StaticEditComponent.runActions(vararg layerIds: String): List<List<ActionResult>> {
        var done = false
        // told false at once (loose mode), true when every layer's actions are through
        autoProcessEffect { if (it) done = true }
        AppHost.waitFor("the layer actions") { done }
        return layerIds.map { id -> getLayerActionsResultList(id).toList() }
    }

    @Test
    fun blurAndSplitColourActionsChangeTheirLayers() {
        // the split colours resource is already downloaded (next to the working copy of the template)
        File(app.filesDir, "download/4/sc1").mkdirs()
        val component = template(
            mediaLayer("m1", """[{"type":"blur","intensity":4}]"""),
            mediaLayer("m2", """[{"type":"splitcolors","path":"sc1","angle":0,"spread":4,"color":0}]""")
        )

        val results = component.runActions("m1", "m2")
        assertTrue(results.toString(), results.all { it.isNotEmpty() && it.all { r -> r.getSuccess() } })

        // split colours: red moved 4 px right, blue 4 px left, green stays
        val split = component.getEditParam().getLayerEditParam("m2").p2_1!!
        assertEquals(Color.rgb(255, 255, 0), split.getPixel(14, 32))
        assertEquals(Color.RED, split.getPixel(32, 32))
        assertEquals(Color.rgb(255, 0, 255), split.getPixel(46, 32))
        assertEquals(Color.WHITE, split.getPixel(2, 2))
        // blur: the figure (the cloud's cut-out) stays sharp, the white ground beside it takes its red
        val blurred = component.getEditParam().getLayerEditParam("m1").p2_1!!
        assertEquals(Color.RED, blurred.getPixel(32, 32))
        blurred.getPixel(14, 32).let { assertTrue(Integer.toHexString(it), Color.red(it) > 240 && Color.green(it) in 16..240) }
        assertEquals(Color.WHITE, blurred.getPixel(2, 2))
    }

    @Test
    fun aCloudActionWhoseCallFailsReportsTheFailure() {
        val component = template(mediaLayer("m1", """[{"type":"style_transform","path":"anime"}]"""))
        val server = System.getProperty(LocalServer.HOST_PROPERTY)
        // nothing listens on the discard port: the cloud call fails at once
        System.setProperty(LocalServer.HOST_PROPERTY, "http://127.0.0.1:9")
        try {
            val results = component.runActions("m1").single()
            assertTrue(results.toString(), results.isNotEmpty() && !results.single().getSuccess())
        } finally {
            System.setProperty(LocalServer.HOST_PROPERTY, server)
        }
    }

    @Test
    fun aTextLayerIsDrawnWithTheFontItNames() {
        val component = template(
            mediaLayer("m1", "[]"),
            """{"id":"t1","name":"t1","type":"text","editable":0,"blend":0,"constraints":[0.25,0.1,0.25,0.1],
                "path":"t1","start":0,"duration":0,"refs":[],"rotation":0,"refType":0,"actions":[],
                "text_info":{"font_name":"Arial","font_size":16,"line_spacing":1,"outline_width":0,"paint_style":"",
                  "place_holder":"Hi","second_color":"","shadow_offset":0,"text_alignment":"center",
                  "text_color":"FF0000","text_spacing":0,"angle":0}}"""
        )
        val textView = component.getRootView()!!.getDyTextViews().single() as DynamicTextView

        val config = textView.exportConfig(false)
        assertTrue(config.textFontPath, config.textFontPath.endsWith("fonts/Arial.ttf"))
        val drawn = textView.drawTextBitmap()
        assertNotNull(drawn)
        // the red "Hi" is drawn
        assertTrue((0 until drawn!!.width).any { x -> (0 until drawn.height).any { y -> Color.alpha(drawn.getPixel(x, y)) > 200 } })
    }

    @Test
    fun aRestoredStickerIsDrawnWhereItsSavedMatrixPutsIt() {
        ComponentFactory.getInstance().initFactory(app)
        (Class.forName(EnumComponentType.STICKER.value).newInstance() as ComponentModule).initModuleApp(app)
        // a 96 px stamp of the app's assets, saved at a quarter of its size with its corner at (32, 32)
        val at = FloatArray(9).also { Matrix().apply { setScale(0.25f, 0.25f); postTranslate(32f, 32f) }.getValues(it) }
        val container = FrameLayout(app)
        val stickers = ComponentFactory.getInstance().getStickerComponent()

        val sticker = stickers.restoreSticker(
            container, StickerConfig(-1, null, "stamps/emojis/berry/stamp.png", StickerType.BITMAP, 64, 64, at, at)
        )!!
        (sticker as View).layout(0, 0, 64, 64)
        val frame = stickers.drawFrame(sticker, 0, 64, 64)!!

        assertEquals(1, container.childCount)
        val drawn = (0 until 64).flatMap { x -> (0 until 64).map { y -> Triple(x, y, Color.alpha(frame.getPixel(x, y))) } }
            .filter { it.third > 0 }
        assertTrue(drawn.isNotEmpty())
        assertTrue(drawn.toString(), drawn.all { (x, y) -> x in 32 until 56 && y in 32 until 56 })
    }
}
